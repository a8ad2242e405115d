// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow), which is not served.
// A subclass gives its content view in onCreateContentView(); showPopupWindow() puts it in an
// android.widget.PopupWindow, full width, at the popup gravity over the activity's window.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private int popupGravity = Gravity.CENTER;

    public BasePopupWindow(Context context) {
        // the activity behind a wrapped context, since the popup is shown over its window
        Context found = context;
        while (!(found instanceof Activity) && found instanceof ContextWrapper) {
            found = ((ContextWrapper) found).getBaseContext();
        }
        this.context = found instanceof Activity ? found : context;
    }

    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View getContentView() {
        if (contentView == null) {
            contentView = onCreateContentView();
        }
        return contentView;
    }

    public Context getContext() {
        return context;
    }

    public PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // a background lets a touch outside or the back key close it
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
        }
        return popupWindow;
    }

    public void setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public void showPopupWindow() {
        View anchor = ((Activity) context).getWindow().getDecorView();
        getPopupWindow().showAtLocation(anchor, popupGravity, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener onDismissListener) {
        getPopupWindow().setOnDismissListener(onDismissListener);
        return this;
    }

    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
