/*
 * Opens the image-selector screen with one fixed look and behaviour. All four chooseImg overloads
 * forward to showChooseImg, passing no fragment and no cropping when these are not given.
 * Thumbnails are drawn through LocalBitmap.loader, and the chosen images come back to the caller
 * under requestCode.
 */
package com.brasato.jinhuiaia.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.brasato.jinhuiaia.R;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

public class ImgSelUtil {

    /**
     * Created lazily on the first getInstance call and reused afterwards; the class holds no other
     * state.
     */
    private static ImgSelUtil imgSelUtil;

    public static ImgSelUtil getInstance(){
        if(imgSelUtil == null){
            imgSelUtil = new ImgSelUtil();
        }
        return imgSelUtil;
    }

    public void chooseImg(Activity activity,boolean multiSelect,int maxNum,int requestCode){
        showChooseImg(activity,null,multiSelect,false,maxNum,requestCode);
    }

    public void chooseImg(Activity activity,boolean multiSelect,boolean needCrop,int maxNum,int requestCode){
        showChooseImg(activity,null,multiSelect,needCrop,maxNum,requestCode);
    }

    public void chooseImg(Activity activity, Fragment fragment,boolean multiSelect,int maxNum,int requestCode){
        showChooseImg(activity,fragment,multiSelect,false,maxNum,requestCode);
    }

    public void chooseImg(Activity activity, Fragment fragment,boolean multiSelect,boolean needCrop,int maxNum,int requestCode){
        showChooseImg(activity,fragment,multiSelect,needCrop,maxNum,requestCode);
    }

    private void showChooseImg(Activity activity, Fragment fragment,boolean multiSelect,boolean needCrop,int maxNum,int requestCode){
        // Earlier selections are not restored the next time the picker opens. When cropping is
        // enabled it uses a 1:1 aspect and a 200 by 200 size, and the camera entry is always
        // offered.
        ImgSelConfig config = new ImgSelConfig.Builder(activity.getApplication(), LocalBitmap.loader)
                // 是否多选
                .multiSelect(multiSelect)
                .rememberSelected(false)
                .btnBgColor(activity.getResources().getColor(R.color.statusbar_bg))
                .btnTextColor(activity.getResources().getColor(R.color.app_color0))
                .statusBarColor(activity.getResources().getColor(R.color.statusbar_bg))
                .backResId(R.mipmap.icon_left)
                .title("图片")
                .titleColor(activity.getResources().getColor(R.color.app_color0))
                .titleBgColor(activity.getResources().getColor(R.color.statusbar_bg))
                .cropSize(1, 1, 200, 200)
                .needCrop(needCrop)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(maxNum)
                .build();
        // When a fragment is given the picker is started from it, so that fragment rather than its
        // activity receives the result for requestCode.
        if (fragment != null) {
            ImgSelActivity.startActivity(fragment, config, requestCode);
        } else {
            ImgSelActivity.startActivity(activity, config, requestCode);
        }
    }

}
