/*
 * Static helpers used across screens: they save the user's current course while pausing playback,
 * build fixed option lists, and parse a bundled province.json into three parallel static lists for
 * a region picker. They also format dates, counts, durations and money amounts as display strings,
 * and configure and load WebViews. The only state kept is the province, city and area lists, which
 * getProvinceList rebuilds on every call.
 */
package com.pelralix.sleeper.secondexpect.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelralix.sleeper.mts.tools.picker.GetJsonDataUtil;
import com.pelralix.sleeper.mts.tools.picker.bean.JsonBean;
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil;
import com.pelralix.sleeper.secondexpect.entity.CategoryEntity;
import com.pelralix.sleeper.zsqs.App;
import com.pelralix.sleeper.zsqs.R;
import com.pelralix.sleeper.zsqs.entity.CourseEntity;
import com.pelralix.sleeper.zsqs.entity.UserEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class DataUtil {

    /**
     * Pauses playback first, then reloads the stored user. It sets the course only when isCourse
     * is true, always records isCourse through setMine_two, and writes the user back. Any
     * exception is printed and the save is skipped.
     */
    public static void save(CourseEntity model,boolean isCourse){
        pause(isCourse);
        try {
            UserEntity user = SharePreferencesUtil.INSTANCE.getUser();
            if (isCourse) {
                user.setMine_course(model);
            }
            user.setMine_two(isCourse);
            SharePreferencesUtil.INSTANCE.setUser(user);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For a course it calls changePlayerStated(false) on the app; otherwise it pauses the music
     * view. Failures are printed and ignored, so save still goes on.
     */
    private static void pause(boolean isCourse){
        try {
            if (isCourse){
                App.Companion.getAppInstance().changePlayerStated(false);
            }else{
                App.Companion.getAppInstance().getMusicView().pause(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static List<CategoryEntity> offlineCategory() {
        List<CategoryEntity> categoryList = new ArrayList<>();
        categoryList.add(new CategoryEntity("园所线下活动", R.mipmap.second_offline));
        categoryList.add(new CategoryEntity("园所预约讲座", R.mipmap.second_lecture));
        categoryList.add(new CategoryEntity("心理测评", R.mipmap.second_psychologicalevaluation));
        categoryList.add(new CategoryEntity("招商加盟", R.mipmap.second_join));
        return categoryList;
    }

    public static List<String> getTime(){
        List<String> list = new ArrayList();
        list.add("播放当前音频后关闭");
        list.add("10分钟后关闭");
        list.add("20分钟后关闭");
        list.add("30分钟后关闭");
        list.add("60分钟后关闭");
        list.add("90分钟后关闭");
        list.add("不开启定时");
        return list;
    }

    public static void log(String s) {
        Log.d("二期-------------", s);
    }

    /**
     * Sets the same item type on every entry in place and returns the same list object. Null or
     * empty input is returned unchanged.
     */
    public static List<CourseEntity> courseList(List<CourseEntity> list,int type){
        if (list!=null&&!list.isEmpty()){
            for (int i=0;i<list.size();i++){
                list.get(i).setItemtype(type);
            }
        }
        return list;
    }

    /**
     * Resolves the string resource through the application's resources, then defers to the String
     * overload and its null and empty checks.
     */
    public static void toast(Activity context, int msg){
        toast(context,App.Companion.getAppInstance().getResources().getString(msg));
    }

    public static void toast(Activity context, String msg){
        if (context==null||TextUtils.isEmpty(msg)){
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static float[] getHz() {
        return new float[]{0.75f,1f, 1.25f, 1.5f,1.99f};
    }

    public static String[] getOfflineTime() {
        return new String[]{"不限","本周","本月"};
    }

    public static String[] getOfflineType() {
        return new String[]{"全部课程","《睿智情商》","《孕未来》","《新中国式家长学堂》"};
    }

    /**
     * Parallel lists filled by getProvinceList: cityList.get(p) holds the cities of
     * provinceList.get(p), and areaList.get(p).get(c) holds the areas of that city. They are
     * shared static state, so each call to getProvinceList clears and refills them for every
     * reader.
     */
    public static List<String> provinceList = new ArrayList<>();
    public static List<List<String>> cityList = new ArrayList<>();
    public static List<List<List<String>>> areaList = new ArrayList<>();

    public static List<String> getProvinceList(Activity mActivity, Boolean isAll) {
        provinceList.clear();
        cityList.clear();
        areaList.clear();
        ArrayList<JsonBean> options1Items = parseData(GetJsonDataUtil.getJson(mActivity, "province.json"));
        // With isAll, a leading "全国" entry gets empty city and area lists so that indexes stay
        // aligned across the three lists.
        if (isAll){
            provinceList.add("全国");
            cityList.add(new ArrayList());
            areaList.add(new ArrayList());
        }
        for (int i = 0; i < options1Items.size(); i++) {
            provinceList.add(options1Items.get(i).getName());
            List<String> cityOne = new ArrayList<>();
            List<List<String>> options3 = new ArrayList<>();
            for (int j = 0; j < options1Items.get(i).getCityList().size(); j++) {
                cityOne.add(options1Items.get(i).getCityList().get(j).getName());
                ArrayList<String> areaTwo = new ArrayList<>();

                // A city with no areas gets a single empty string, so every city's area list has
                // at least one entry. Otherwise "全部" is inserted at index 0, so a city with areas
                // A and B becomes ["全部", A, B].
                if (options1Items.get(i).getCityList().get(j).getArea() == null
                        || options1Items.get(i).getCityList().get(j).getArea().size() == 0) {
                    areaTwo.add("");
                } else {
                    areaTwo.addAll(options1Items.get(i).getCityList().get(j).getArea());
                    areaTwo.add(0,"全部");
                }
                options3.add(areaTwo);
            }

            cityList.add(cityOne);
            areaList.add(options3);
        }
        return provinceList;
    }

    /**
     * Builds one JsonBean per array element. An exception stops the loop and returns the beans
     * parsed so far, and a malformed document gives an empty list.
     */
    private static ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Parses with oldPattern and reformats with newPatt. Because parseToDate falls back to the
     * current time, unparseable input yields the current date in the new format instead of an
     * error.
     */
    public static String formatToString(String date, String oldPattern, String newPatt) {
        Date d = parseToDate(date, oldPattern);
        SimpleDateFormat mSdf = new SimpleDateFormat(newPatt);
        return mSdf.format(d);
    }

    /**
     * A null or empty pattern defaults to yyyy-MM-dd HH:mm:ss. A ParseException is printed and the
     * current time is returned.
     */
    public static Date parseToDate(String dateStr, String pattern) {
        if (pattern == null || pattern.equals("")) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Enables JavaScript, DOM storage, database, geolocation and an app cache capped at 8 MB (1024
     * * 1024 * 8 = 8,388,608 bytes). It allows file and content access while denying file-URL
     * pages access to other files or origins, and lays pages out in a single column at normal text
     * size.
     */
    public static void setWeb(WebView web) {
        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadWithOverviewMode(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Strings starting with http or https load as pages. Anything else is treated as an HTML
     * fragment and wrapped with a non-scalable device-width viewport and a style giving every
     * element full width and auto height. A null string loads nothing.
     */
    public static void loadWeb(WebView web, String data) {
        if (data != null) {
            if (data.startsWith("http://") || data.startsWith("https://")) {
                web.loadUrl(data);
            } else {
                String s = "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, " +
                        "maximum-scale=1.0, user-scalable=no'></head>"
                        + "<style>*{width:100%;height:auto;margin:0 auto;padding:0 auto;}</style>" +"<body>"+ data + "</body>";
                web.loadDataWithBaseURL("",s, "text/html", "utf-8", null);
            }
        }
    }

    /**
     * Drops a zero fraction: "3.0" gives i = 3 and j = 3.0, which compare equal, so "3" is
     * returned, while "3.5" is returned as is. Empty input becomes "0", and text BigDecimal cannot
     * parse is returned unchanged.
     */
    public static String number(String v) {
        if (TextUtils.isEmpty(v)) {
            v = "0";
        }
        try {
            int i = new BigDecimal(v).intValue();
            double j = new BigDecimal(v).doubleValue();
            if (i == j) {
                return i + "";
            }
            return v;
        } catch (Exception e) {
            e.printStackTrace();
            return v;
        }
    }

    /**
     * Buckets by the integer part: 45000 falls to the 4 * 10000 branch and returns "4万+", and
     * 150000 reaches the 9 * 10000 branch first and returns "9万+". Values below 10000 return the
     * original string, so "12.5" stays "12.5".
     */
    public static String numbers(String v) {
        if (TextUtils.isEmpty(v)) {
            v = "0";
        }
        try {
            int i = new BigDecimal(v).intValue();
            if (i >= 1 * 10000 * 10000) {
                return "1亿+";
            } else if (i >= 9 * 10000) {
                return "9万+";
            } else if (i >= 8 * 10000) {
                return "8万+";
            } else if (i >= 7 * 10000) {
                return "7万+";
            } else if (i >= 6 * 10000) {
                return "6万+";
            } else if (i >= 5 * 10000) {
                return "5万+";
            } else if (i >= 4 * 10000) {
                return "4万+";
            } else if (i >= 3 * 10000) {
                return "3万+";
            } else if (i >= 2 * 10000) {
                return "2万+";
            } else if (i >= 1 * 10000) {
                return "1万+";
            }
            return v;
        } catch (Exception e) {
            e.printStackTrace();
            return v;
        }
    }

    public static String str(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Takes milliseconds and keeps whole seconds: 125000 gives 125 s and "02'05''", while 3725000
     * gives 3725 s, which takes the hour branch and returns "01'02''05'''". Values up to and
     * including 1000 stay at "00'00''".
     */
    public static String getTime(int timer) {
        String slotTime = "00'00''";
        if (timer > 1 * 1000) {
            int slots = timer / 1000;
            if (slots >= 3600) {
                slotTime = String.format("%02d\'%02d''%02d\'''", slots / 3600, slots % 3600 / 60, slots % 3600 % 60);
            } else {
                slotTime = String.format("%02d\'%02d''", slots % 3600 / 60, slots % 3600 % 60);
            }
        }
        return slotTime;
    }

    /**
     * Unlike the Activity overloads, this one shows the toast without any null or empty check.
     */
    public static void toast(App context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Treats t as hundredths: 300 is a whole multiple of 100 and gives "3". 257 is divided with
     * one decimal place rounded down, giving 2.5 and "2.5".
     */
    public static String money(double t) {
        String money;
        if (t % 100 == 0) {
            money = new BigDecimal( t + "").divide(new BigDecimal("100")).intValue() + "";
        } else {
            money = new BigDecimal( t + "").divide(new BigDecimal("100"), 1, RoundingMode.DOWN).floatValue() + "";
        }
        return money;
    }
}
