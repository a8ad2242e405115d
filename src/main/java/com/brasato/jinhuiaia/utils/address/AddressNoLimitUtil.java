/*
 * Shows a bottom popup with three linked wheels for choosing a province, city and district, and
 * hands the chosen names and codes to an OnAddressListener. initAddress must run first: it parses
 * a bundled JSON asset on a background thread into name/code tables and lookup maps, and
 * showAddress only shows a toast until that parse has succeeded. Turning the province wheel
 * refills the city wheel, which refills the district wheel, each reset to its first row, while the
 * current names and codes are kept in fields. On confirm the most specific nonzero code is split
 * into province, city and district codes, and any name equal to 不限 is reported as empty.
 */
package com.brasato.jinhuiaia.utils.address;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brasato.jinhuiaia.R;
import com.brasato.jinhuiaia.application.TheApplication;
import com.brasato.jinhuiaia.view.widget.OnWheelChangedListener;
import com.brasato.jinhuiaia.view.widget.WheelView;
import com.brasato.jinhuiaia.view.widget.adapters.ArrayWheelAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AddressNoLimitUtil implements View.OnClickListener, OnWheelChangedListener {
    /**
     * The tables and selection fields live on this instance, so they outlive each popup.
     */
    private static AddressNoLimitUtil addressUtil;

    /**
     * There is one shared instance. It keeps the activity and listener from the latest showAddress
     * call until the popup is dismissed, so each call replaces the previous caller.
     */
    public static AddressNoLimitUtil getInstance() {
        if (addressUtil == null) {
            addressUtil = new AddressNoLimitUtil();
        }
        return addressUtil;
    }

    private Activity activity;
    private OnAddressListener onAddressListener;
    private PopupWindow popupWindow;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private TextView tv_address_ok;

    /**
     * 所有省
     */
    private String[][] mProvinceDatas;
    /**
     * Names of the current selection; the empty defaults keep the equals checks in onClick from
     * seeing null, and a successful load replaces them with the first entries.
     */
    private String mCurrentProviceName = "";
    private String mCurrentCityName = "";
    private String mCurrentCountryName = "";
    /**
     * Codes of the current selection; the value "0" means no code at that level, and onClick then
     * falls back to the next broader code.
     */
    private String currentProviceCode = "100000";
    private String currentCityCode = "0";
    private String currentCountryCode = "0";
    /**
     * Number of rows each wheel shows at once.
     */
    private int maxAddress = 7;

    /**
     * key - 省 value - 市s
     */
    protected Map<String, String[][]> mProvinceDatasMap = new HashMap<String, String[][]>();

    /**
     * The key is the province name joined directly to the city name and each value row is
     * [district name, district code].
     */
    protected Map<String, String[][]> mCityDatasMap = new HashMap<String, String[][]>();

    /**
     * The key is the province, city and district names joined directly, and the value is the district
     * code. onChanged looks codes up the same way, so a combination with no entry gives null.
     */
    protected Map<String, String> mCountryCodesMap = new HashMap<String, String>();

    /**
     * Written by the loader thread started in initAddress and read by showAddress; false until a
     * load has finished without error.
     */
    private boolean isLoad;

    private String province_code;
    private String city_code;
    private String country_code;
    String string;
    /**
     * Stays null until a load runs, and onChanged ignores wheel changes while it is null.
     */
    public List<LocalAddress> provinceList;

    public void initAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getAddressDatas returns false after a parse failure, so isLoad is true only
                // when the data loaded fully.
                isLoad = getAddressDatas();
            }
        }).start();
    }

    /**
     * The activity must implement OnAddressListener or the cast throws ClassCastException; it is
     * also the window that xqPopup dims.
     */
    public void showAddress(View view, Activity act) {
        activity = act;
        onAddressListener = (OnAddressListener) act;
        // provinceList is checked too, so the list must have been parsed.
        if (isLoad && provinceList != null) {
            xqPopup(view);
        } else {
            Toast.makeText(TheApplication.Companion.instance(), "正在载入地区列表，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dims the fragment's host activity and reports to the fragment itself, which must implement
     * OnAddressListener.
     */
    public void showAddress(View view, Fragment fragment) {
        activity = fragment.getActivity();
        onAddressListener = (OnAddressListener) fragment;
        if (isLoad && provinceList != null) {
            xqPopup(view);
        } else {
            Toast.makeText(TheApplication.Companion.instance(), "正在载入地区列表，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the asset's lines with no separators, so a multi-line JSON file comes back as one
     * line. On an IOException it logs and returns whatever was read before the failure, which is
     * the empty string if the asset could not be opened.
     */
    public String getFromAssets(String name) {
        StringBuilder Result = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = TheApplication.Companion.instance().getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(name)));
            String line;
            while ((line = bf.readLine()) != null) {
                Result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Result.toString();
    }

    /**
     * Returns true only after every table is built. Any Throwable is logged and gives false,
     * including invalid JSON, empty text or a null city or district list, and the maps may then be
     * left partly filled.
     */
    protected boolean getAddressDatas() {
        try {
            Gson gson = new Gson();
            string = getFromAssets("app_address_no_limit.json");
            // JSONArray rejects text that is not a JSON array, such as the empty string returned
            // when the asset is missing.
            JSONArray jsonArray = new JSONArray(string);
            provinceList = gson.fromJson(jsonArray.toString(), new TypeToken<List<LocalAddress>>() {
            }.getType());
            Type type = new TypeToken<List<LocalAddress>>() {
            }.getType();
            // The list used from here on is the one parsed straight from the asset text.
            provinceList = gson.fromJson(string, type);
            // Preselects the first province, its first city and that city's first district, so a
            // confirm before any wheel moves still has values. An empty district list for the
            // first city makes get(0) throw, and the catch turns that into false.
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = provinceList.get(0).getProvince_name();
                currentProviceCode = provinceList.get(0).getProvince_code();

                List<LocalAddress.City> cityList = provinceList.get(0).getCity();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getCity_name();
                    currentCityCode = cityList.get(0).getCity_code();

                    List<LocalAddress.Country> countryList = cityList.get(0).getCountry();
                    mCurrentCountryName = countryList.get(0).getCountry_name();
                    currentCountryCode = countryList.get(0).getCountry_code();

                }
            }
            // Row i holds [name, code] of province i in asset order, which is also the province
            // wheel order, so updateCities indexes it by the wheel position.
            mProvinceDatas = new String[provinceList.size()][2];
            for (int i = 0; i < provinceList.size(); i++) {
                mProvinceDatas[i][0] = provinceList.get(i).getProvince_name();// 省名称
                mProvinceDatas[i][1] = provinceList.get(i).getProvince_code();// 省代号
                List<LocalAddress.City> cityList = provinceList.get(i).getCity();
                String[][] cityNames = new String[cityList.size()][2];
                String[] cityListTemp = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityListTemp[j] = cityList.get(j).getCity_name();
                    cityNames[j][0] = cityList.get(j).getCity_name();
                    cityNames[j][1] = cityList.get(j).getCity_code();// 市代号
                    List<LocalAddress.Country> countryList = cityList.get(j).getCountry();
                    String[][] countryNames = new String[countryList.size()][2];
                    LocalAddress.Country[] countryTemp = new LocalAddress.Country[countryList.size()];
                    for (int k = 0; k < countryList.size(); k++) {
                        LocalAddress.Country mCountry = countryList.get(k);
                        // Key example: province "A", city "B" and district "C" give "ABC"; a
                        // repeated key keeps the last code put.
                        mCountryCodesMap.put(mProvinceDatas[i][0] + cityListTemp[j] + mCountry.getCountry_name(), mCountry.getCountry_code());
                        countryTemp[k] = mCountry;
                        countryNames[k][0] = mCountry.getCountry_name();
                        countryNames[k][1] = mCountry.getCountry_code();// 区
                    }
                    // Row order matches the district wheel, so onChanged can index this array by
                    // wheel position.
                    mCityDatasMap.put(mProvinceDatas[i][0] + cityListTemp[j], countryNames);
                }
                // City rows in asset order; updateAreas indexes them by the city wheel position.
                mProvinceDatasMap.put(provinceList.get(i).getProvince_name(), cityNames);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is routed here; cancel has its own listener.
        if (v.getId() == R.id.tv_ok) {
            // Copied before dismiss(), because the dismiss listener sets onAddressListener to
            // null.
            OnAddressListener listener = onAddressListener;
            popupWindow.dismiss();
            // Picks the most specific code that is not "0", or "100000" if all three are "0".
            // Example: district "0" and city "330100" give province_code "330000", city_code
            // "330100" and country_code "330100". The chosen code needs at least four characters
            // or substring throws.
            String bigCode = currentCountryCode;
            if (bigCode.equals("0")) {
                bigCode = currentCityCode;
            }
            if (bigCode.equals("0")) {
                bigCode = currentProviceCode;
            }
            if (bigCode.equals("0")) {
                bigCode = "100000";
            }
            province_code = bigCode.substring(0, 2) + "0000";
            city_code = bigCode.substring(0, 4) + "00";
            country_code = bigCode;
            // A level named 不限 is reported with an empty name, while its code is still derived
            // above.
            if (mCurrentProviceName.equals("不限")) mCurrentProviceName = "";
            if (mCurrentCityName.equals("不限")) mCurrentCityName = "";
            if (mCurrentCountryName.equals("不限")) mCurrentCountryName = "";
            LocalAddressCode provinceCode = new LocalAddressCode(mCurrentProviceName, mCurrentCityName, mCurrentCountryName, province_code, city_code, country_code);
            listener.getAddress(provinceCode);
        }
    }


    /**
     * Dims the activity before anything else, so showAddress must already have set activity.
     */
    private void xqPopup(View view) {
        View popupView = LayoutInflater.from(TheApplication.Companion.instance()).inflate(R.layout.layout_pop_address, null);
        backgroundAlpha(0.7f);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With a background drawable set, focusable and outside-touchable, a touch outside closes
        // the popup and runs the dismiss listener below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        mViewProvince = (WheelView) popupView.findViewById(R.id.mViewProvince);
        mViewProvince.addChangingListener(this);
        mViewCity = (WheelView) popupView.findViewById(R.id.mViewCity);
        mViewCity.addChangingListener(this);
        mViewDistrict = (WheelView) popupView.findViewById(R.id.mViewDistrict);
        mViewDistrict.addChangingListener(this);
        tv_address_ok = (TextView) popupView.findViewById(R.id.tv_ok);
        tv_address_ok.setOnClickListener(this);
        popupView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The wheel gets names only; the codes stay in mProvinceDatas at the same index.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(TheApplication.Companion.instance(), getDatas(mProvinceDatas)));
        mViewProvince.setVisibleItems(maxAddress);
        mViewCity.setVisibleItems(maxAddress);
        mViewDistrict.setVisibleItems(maxAddress);
        // Fills the city and district wheels for the province at the wheel's current position,
        // each reset to its first row.
        updateCities();
        updateAreas();
        // Runs on every close, whether by confirm, cancel or touch outside: the alpha is restored
        // while activity is still set, then the caller references are dropped for the next
        // showAddress.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                activity = null;
                onAddressListener = null;
            }
        });
    }


    /**
     * Keeps column 0 of each [name, code] row in the same order, so a wheel position also indexes
     * the source rows.
     */
    private String[] getDatas(String[][] data) {
        String[] areName = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            areName[i] = data[i][0];
        }
        return areName;
    }

    /**
     * Adds FLAG_DIM_BEHIND for any value other than 1 and clears it at exactly 1; xqPopup passes
     * 0.7f and the dismiss listener 1f.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (provinceList != null) {
            if (wheel == mViewProvince) {
                updateCities();
            } else if (wheel == mViewCity) {
                updateAreas();
            } else if (wheel == mViewDistrict) {
                // newValue indexes the district rows of the current province and city, the same
                // array the district wheel shows.
                mCurrentCountryName = mCityDatasMap.get(mCurrentProviceName + mCurrentCityName)[newValue][0];
            }
            // This runs after every wheel change, so the district code always follows the current
            // province, city and district names.
            currentCountryCode = mCountryCodesMap.get(mCurrentProviceName + mCurrentCityName + mCurrentCountryName);
        }
    }

    /**
     * Makes the province at the wheel position current, loads its cities into the city wheel at
     * row 0, then refreshes districts through updateAreas.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent][0];
        currentProviceCode = mProvinceDatas[pCurrent][1];
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(TheApplication.Companion.instance(), getDatas(mProvinceDatasMap.get(mCurrentProviceName))));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }


    /**
     * Makes the city at the wheel position current, preselects its first district name and code,
     * and loads its districts into the district wheel at row 0; a city with no districts makes the
     * [0] lookup throw.
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mProvinceDatasMap.get(mCurrentProviceName)[pCurrent][0];
        currentCityCode = mProvinceDatasMap.get(mCurrentProviceName)[pCurrent][1];
        String[] cityAndCode = mCityDatasMap.get(mCurrentProviceName + mCurrentCityName)[0];
        mCurrentCountryName = cityAndCode[0];
        currentCountryCode = cityAndCode[1];
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(TheApplication.Companion.instance(), getDatas(mCityDatasMap.get(mCurrentProviceName + mCurrentCityName))));
        mViewDistrict.setCurrentItem(0);
    }
}
