/*
 * Builds and toggles the app's modal dialogs and full-screen filter popups, wiring each control to
 * a callback or to saved player settings. Each public builder inflates its view only when the
 * caller passes null, then hands the instance to a private toggle that dismisses it if showing and
 * shows it otherwise. Callers must keep the returned DialogView or PopupWindow and pass it back on
 * the next call, or every call builds a fresh one. Player choices (speed index, loop mode) are
 * read from and written back to the stored user object through SharePreferencesUtil. Popup
 * selections reach the caller through PopClickListener, whose int argument tells which popup
 * produced the value.
 */
package com.pelralix.sleeper.secondexpect.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelralix.sleeper.mts.tools.manager.ActivityStackManager;
import com.pelralix.sleeper.mts.utils.SharePreferencesUtil;
import com.pelralix.sleeper.secondexpect.adapter.AlarmAdapter;
import com.pelralix.sleeper.secondexpect.adapter.MusicAdapter;
import com.pelralix.sleeper.secondexpect.adapter.ProvinceOrCityAdapter;
import com.pelralix.sleeper.secondexpect.entity.PlayerEntity;
import com.pelralix.sleeper.secondexpect.widget.DialogView;
import com.pelralix.sleeper.secondexpect.widget.MusicView;
import com.pelralix.sleeper.zsqs.App;
import com.pelralix.sleeper.zsqs.R;
import com.pelralix.sleeper.zsqs.entity.UserEntity;
import com.pelralix.sleeper.zsqs.mvp.activity.SystemActivity;

import java.util.List;

/**
 * Stateless holder of static builders; every built view is owned by the caller, which passes it
 * back in to reuse it.
 */
public class DialogUtil {

    /**
     * Shows the agreement prompt, building a new dialog on every call. Refusing dismisses it,
     * clears the activity stack through ActivityStackManager and finishes the activity; accepting
     * dismisses it and forwards the click to the listener.
     */
    public static void read(Activity activity, View.OnClickListener listener) {
        DialogView dialogView = DialogUtil.getDialogView(activity, null, R.layout.second_dialog_read, false, false, Gravity.CENTER);
        DialogUtil.getContent(activity, dialogView.findViewById(R.id.content), "请您仔细阅读《用户协议》和《隐私协议》中详细内容。如请您同意，请您点击“同意”开始使用示例App。");
        TextView yes = dialogView.findViewById(R.id.yes);
        dialogView.findViewById(R.id.no).setOnClickListener(v -> {
            dialogView.dismiss();
            ActivityStackManager.Companion.getInstance().clearActivity(true, 1);
            activity.finish();
        });
        yes.setOnClickListener(v -> {
            dialogView.dismiss();
            listener.onClick(v);
        });
        DialogUtil.getDialogView(dialogView);
    }

    /**
     * The span offsets are fixed, so the text must start the way read passes it. After the
     * two-character prefix, indices 8 to 13 are 《用户协议》 and 15 to 20 are 《隐私协议》, because span ends
     * are exclusive.
     */
    public static void getContent(Activity activity, TextView textView, String mText) {

        mText = "缩进" + mText;
        SpannableString spannableString = new SpannableString(mText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Each link opens SystemActivity with a title and a URL extra, which that activity
                // reads by these key names.
                activity.startActivity(new Intent(activity, SystemActivity.class).putExtra("title", "用户协议").putExtra("url", "http://agreement.example/front/sundry/getUser"));
            }
        };
        spannableString.setSpan(clickableSpan, 8, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                activity.startActivity(new Intent(activity, SystemActivity.class).putExtra("title", "隐私协议").putExtra("url", "http://agreement.example/front/sundry/getPrivacyAgreement"));
            }
        };
        spannableString.setSpan(clickableSpan1, 15, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // One enlarging span and one accent-colour span run from 8 to 21, covering both titles and
        // the 和 between them.
        spannableString.setSpan(new RelativeSizeSpan(1.1f), 8, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(App.Companion.getAppInstance().getResources().getColor(com.ajguan.library.R.color.colorAccent)), 8, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The transparent two-character prefix works as a first-line indent
        spannableString.setSpan(new ForegroundColorSpan(0), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // A ClickableSpan only receives taps when the TextView has a link movement method. The
        // zero highlight colour stops the tapped range from being painted when pressed.
        textView.setMovementMethod(CustomLinkMovementMethod.getInstance());
        textView.setHighlightColor(0);
        textView.setText(spannableString);
    }

    /**
     * The confirm dialog is built once per instance. Confirming cancels it and reports type 0 with
     * an empty message; the no button only cancels, without calling the listener.
     */
    public static DialogView hint(Activity activity, DialogView dialogView, PopClickListener<String> listener) {
        if (dialogView == null) {
            dialogView = DialogUtil.getDialogView(activity, dialogView, R.layout.second_dialog_buy, false, false, Gravity.CENTER);
            TextView no = dialogView.findViewById(R.id.no);
            TextView yes = dialogView.findViewById(R.id.yes);
            DialogView finalDialogView = dialogView;
            no.setOnClickListener(v -> finalDialogView.cancel());

            yes.setOnClickListener(v -> {
                finalDialogView.cancel();
                listener.click(0, "");

            });
        }
        return DialogUtil.getDialogView(dialogView);
    }

    /**
     * Bottom playlist sheet, full width because the width flag is true. The track count and the
     * loop label are written only when the sheet is built, so later changes to the adapter's data
     * are not reflected in the count.
     */
    public static DialogView listenerPlay(Activity activity, DialogView dialogView, MusicAdapter adapter) {
        if (dialogView == null) {
            dialogView = DialogUtil.getDialogView(activity, dialogView, R.layout.second_dialog_listenerplay, true, false, Gravity.BOTTOM);
            DialogView finalDialogView = dialogView;
            dialogView.findViewById(R.id.close).setOnClickListener(v -> finalDialogView.dismiss());
            TextView playnum = dialogView.findViewById(R.id.play_num);
            TextView ordertv = dialogView.findViewById(R.id.play_ordertv);
            ImageView orderimg = dialogView.findViewById(R.id.play_ordericon);
            RecyclerView recyclerView = dialogView.findViewById(R.id.play_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);

            if (SharePreferencesUtil.INSTANCE.getUser().getMine_play().isLoop()) {
                ordertv.setText("循环播放");
                orderimg.setImageResource(R.mipmap.second_loopplay);
            } else {
                ordertv.setText("顺序播放");
                orderimg.setImageResource(R.mipmap.second_orderplay);
            }
            playnum.setText("(" + adapter.getData().size() + ")");

            // The current mode is read back from the label text, not from storage. The tap flips
            // it, for example 顺序播放 becomes 循环播放 with isloop true, and persists it through
            // savePlayer type 1.
            orderimg.setOnClickListener(v -> {
                boolean isloop = false;
                if (ordertv.getText().toString().equals("顺序播放")) {
                    isloop = true;
                    ordertv.setText("循环播放");
                    orderimg.setImageResource(R.mipmap.second_loopplay);
                } else {
                    isloop = false;
                    ordertv.setText("顺序播放");
                    orderimg.setImageResource(R.mipmap.second_orderplay);
                }
                savePlayer(1, 0, isloop, 0);
            });
        }
        // The dialog is not showing here only when the toggle below is about to show it, so the
        // list jumps to the current track right before it appears.
        if (!dialogView.isShowing()) {
            RecyclerView recyclerView = dialogView.findViewById(R.id.play_rv);
            recyclerView.scrollToPosition(App.Companion.getAppInstance().getMusicView().musicCurrent);
        }
        return DialogUtil.getDialogView(dialogView);
    }

    /**
     * The adapter is refreshed on every call, including calls that hide the sheet, so rows are
     * current whenever it is shown.
     */
    public static DialogView listenerAlarm(Activity activity, DialogView dialogView, MusicView musicView, AlarmAdapter adapter) {
        if (dialogView == null) {
            dialogView = DialogUtil.getDialogView(activity, dialogView, R.layout.second_dialog_listeneralarm, true, false, Gravity.BOTTOM);
            DialogView finalDialogView = dialogView;
            dialogView.findViewById(R.id.close).setOnClickListener(v -> finalDialogView.dismiss());

            RecyclerView recyclerView = dialogView.findViewById(R.id.alarmll);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);

        }
        adapter.notifyDataSetChanged();
        return DialogUtil.getDialogView(dialogView);
    }

    /**
     * Speed picker with one row per value from DataUtil.getHz. The stored speed is the row index,
     * not the value itself: a stored 2 marks the third row.
     */
    public static DialogView listenerHz(Activity activity, DialogView dialogView, MusicView musicView) {
        if (dialogView == null) {
            dialogView = DialogUtil.getDialogView(activity, dialogView, R.layout.second_dialog_listenerhz, false, false, Gravity.CENTER);
            DialogView finalDialogView = dialogView;
            dialogView.findViewById(R.id.close).setOnClickListener(v -> finalDialogView.dismiss());

            LinearLayout ll = dialogView.findViewById(R.id.hzll);
            float[] hzs = DataUtil.getHz();

            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // once from its intrinsic minimum size.
            Drawable drawableDui = App.Companion.getAppInstance().getResources().getDrawable(R.drawable.second_dot_coloryellow);
            drawableDui.setBounds(0, 0, drawableDui.getMinimumWidth(), drawableDui.getMinimumHeight());


            ll.removeAllViews();
            for (int i = 0; i < hzs.length; i++) {

                TextView view = (TextView) LayoutInflater.from(activity).inflate(R.layout.second_item_hz, null);
                view.setText("" + hzs[i]);

                if (i == SharePreferencesUtil.INSTANCE.getUser().getMine_play().getSpeed()) {
                    view.setCompoundDrawables(null, null, null, drawableDui);
                } else {
                    view.setCompoundDrawables(null, null, null, null);
                }

                int finalI = i;
                // A tap applies the value to the shared MusicView, saves its index through
                // savePlayer type 0, and moves the marker. Rows are matched by child position, so
                // they must stay in the order they were added.
                view.setOnClickListener(v -> {
                    finalDialogView.dismiss();
                    App.Companion.getAppInstance().getMusicView().setHz(hzs[finalI]);
                    savePlayer(0, finalI, false, 0);

                    for (int i1 = 0; i1 < ll.getChildCount(); i1++) {
                        if (i1 == finalI) {
                            ((TextView) ll.getChildAt(i1)).setCompoundDrawables(null, null, null, drawableDui);
                        } else {
                            ((TextView) ll.getChildAt(i1)).setCompoundDrawables(null, null, null, null);
                        }
                    }
                });
                ll.addView(view);
            }


        }

        return DialogUtil.getDialogView(dialogView);
    }

    /**
     * Reads the stored user, changes one player field chosen by type (0 speed, 1 loop, 2 close
     * time) and writes the user back. Arguments unrelated to the chosen type are ignored, and any
     * other type writes the user back unchanged.
     */
    private static void savePlayer(int type, int speed, boolean isloop, int time) {
        UserEntity user = SharePreferencesUtil.INSTANCE.getUser();
        PlayerEntity player = user.getMine_play();
        switch (type) {
            case 0:
                player.setSpeed(speed);
                break;
            case 1:
                player.setLoop(isloop);
                break;
            case 2:
                player.setCloseTime(time);
                break;
            default:
                break;
        }
        SharePreferencesUtil.INSTANCE.setUser(user);
    }

    /**
     * Toggle shared by every dialog builder: a second call with the same instance closes what the
     * first call opened.
     */
    private static DialogView getDialogView(DialogView dialogView) {
        if (dialogView.isShowing()) {
            dialogView.dismiss();
        } else {
            dialogView.show();
        }
        return dialogView;
    }

    /**
     * The incoming dialogView argument is overwritten, so this always builds a new dialog. ww and
     * wh choose MATCH_PARENT or WRAP_CONTENT for the window's width and height.
     */
    private static DialogView getDialogView(Activity activity, DialogView dialogView, int layoutId, boolean ww, boolean wh, int gravity) {
        dialogView = new DialogView(activity, layoutId);
        dialogView.getWindow().setLayout(ww ? WindowManager.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, wh ? WindowManager.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogView.getWindow().getAttributes().gravity = gravity;
        return dialogView;
    }


    /**
     * Time filter laid out as a grid of three checkboxes per row. The sure button's tag holds the
     * current choice, which starts as 全部时间 with the first box checked, and a tap on sure reports
     * type 2 with that tag.
     */
    public static PopupWindow popTime(Activity activity, PopupWindow popupWindow, View view, DialogUtil.PopClickListener<String> listener) {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.second_pop_offlinetime, null);
            LinearLayout ll = contentView.findViewById(R.id.ll);
            TextView reset = contentView.findViewById(R.id.reset);
            TextView sure = contentView.findViewById(R.id.sure);
            sure.setTag("全部时间");

            reset.setOnClickListener(v -> {
                sure.setTag("全部时间");
                DialogUtil.select(0, ll, 0);
            });

            sure.setOnClickListener(v -> listener.click(2, (String) sure.getTag()));

            String[] items = DataUtil.getOfflineTime();
            ll.removeAllViews();
            // Item i lands in row i / 3 and column i % 3. With seven items the rows start at 0, 3
            // and 6, and the last row shows only its first box.
            for (int i = 0; i < items.length; i += 3) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.second_item_timell, null, false);

                CheckBox chb1 = item.findViewById(R.id.cb);
                CheckBox chb2 = item.findViewById(R.id.cbs);
                CheckBox chb3 = item.findViewById(R.id.cbss);

                chb1.setText(items[i]);
                chb1.setChecked(i == 0);
                int finalI = i;
                chb1.setOnClickListener(v -> {
                    sure.setTag(chb1.getText().toString());
                    DialogUtil.select(0, ll, finalI / 3);
                });
                chb2.setChecked(false);
                if ((i + 1) < items.length) {
                    chb2.setText(items[i + 1]);
                    chb2.setVisibility(View.VISIBLE);
                    int finalI1 = i;
                    chb2.setOnClickListener(v -> {
                        sure.setTag(chb2.getText().toString());
                        DialogUtil.select(1, ll, finalI1 / 3);
                    });
                } else {
                    // Unused slots are made INVISIBLE rather than GONE, so they keep their space
                    // and columns stay aligned across rows.
                    chb2.setVisibility(View.INVISIBLE);
                }
                chb3.setChecked(false);
                if ((i + 2) < items.length) {
                    chb3.setText(items[i + 2]);
                    chb3.setVisibility(View.VISIBLE);
                    int finalI2 = i;
                    chb3.setOnClickListener(v -> {
                        sure.setTag(chb3.getText().toString());
                        DialogUtil.select(2, ll, finalI2 / 3);
                    });
                } else {
                    chb3.setVisibility(View.INVISIBLE);
                }
                ll.addView(item);
            }

            popupWindow = getPopupWindow(activity, popupWindow, contentView);
        }
        return getPopupWindowShowHide(activity, popupWindow, view);
    }

    /**
     * Keeps one box checked across the whole grid. It clears every row, then checks column i in
     * row select. The three boxes must be the first three children of each row, because they are
     * found by position here and not by id.
     */
    public static void select(int i, LinearLayout ll, int select) {//0,1,2  第i项
        for (int i1 = 0; i1 < ll.getChildCount(); i1++) {//i1第i1项
            LinearLayout item = (LinearLayout) ll.getChildAt(i1);
            CheckBox chb1 = (CheckBox) item.getChildAt(0);
            CheckBox chb2 = (CheckBox) item.getChildAt(1);
            CheckBox chb3 = (CheckBox) item.getChildAt(2);

            chb1.setChecked(false);
            chb2.setChecked(false);
            chb3.setChecked(false);
            if (select == i1) {
                if (i == 0) {
                    chb1.setChecked(true);
                } else if (i == 1) {
                    chb2.setChecked(true);
                } else if (i == 2) {
                    chb3.setChecked(true);
                }
            }
        }
    }

    /**
     * Single-choice type list that starts with the first row highlighted. A tap recolours every
     * row so that only the tapped one shows the accent colour and check icon, then reports type 3
     * with the row's text.
     */
    public static PopupWindow popType(Activity activity, PopupWindow popupWindow, View view, DialogUtil.PopClickListener<String> listener) {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.second_pop_offlinetype, null);
            LinearLayout ll = contentView.findViewById(R.id.ll);
            ll.removeAllViews();
            String[] items = DataUtil.getOfflineType();
            for (int i = 0; i < items.length; i++) {
                View item = LayoutInflater.from(activity).inflate(R.layout.second_item_type, null, false);
                TextView tv = item.findViewById(R.id.tv);
                tv.setText(items[i]);

                ImageView dui = item.findViewById(R.id.dui);

                tv.setTextColor(App.Companion.getAppInstance().getResources().getColor(i == 0 ? com.ajguan.library.R.color.colorAccent : R.color.textColorDark));
                dui.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                int finalI = i;
                tv.setOnClickListener(v -> {
                    for (int i1 = 0; i1 < ll.getChildCount(); i1++) {
                        TextView tv1 = ll.getChildAt(i1).findViewById(R.id.tv);
                        ImageView dui1 = ll.getChildAt(i1).findViewById(R.id.dui);

                        tv1.setTextColor(App.Companion.getAppInstance().getResources().getColor(i1 == finalI ? com.ajguan.library.R.color.colorAccent : R.color.textColorDark));
                        dui1.setVisibility(i1 == finalI ? View.VISIBLE : View.GONE);
                    }
                    listener.click(3, tv.getText().toString());

                });
                ll.addView(item);
            }

            popupWindow = getPopupWindow(activity, popupWindow, contentView);
        }
        return getPopupWindowShowHide(activity, popupWindow, view);
    }

    /**
     * Province and city picker that reuses one RecyclerView and swaps between the two adapters.
     * DataUtil.cityList must be indexed in the same order as the province list, because a
     * province's position is used to look up its cities.
     */
    public static PopupWindow popCity(Activity activity, PopupWindow popupWindow, View view, DialogUtil.PopClickListener<String> listener, String select) {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.second_pop_offlinecity, null);
            TextView selected = contentView.findViewById(R.id.province);
            TextView reset = contentView.findViewById(R.id.reset);
            RecyclerView recyclerView = contentView.findViewById(R.id.rv);
            ProvinceOrCityAdapter adapterCity = new ProvinceOrCityAdapter();
            ProvinceOrCityAdapter adapterProvince = new ProvinceOrCityAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapterProvince);
            adapterProvince.setNewData(DataUtil.getProvinceList(activity, true));

            // Preselection takes the first province whose name appears inside select. If that
            // province has cities, the list switches to them and selects the first city name also
            // found in select.
            for (int i = 0; i < adapterProvince.getItemCount(); i++) {
                if (select.contains(adapterProvince.getItem(i))) {
                    adapterProvince.setSelect(i);

                    List<String> city = DataUtil.cityList.get(i);
                    if (city != null && !city.isEmpty()) {
                        recyclerView.setAdapter(adapterCity);
                        adapterCity.setNewData(city);
                        for (int i1 = 0; i1 < adapterCity.getItemCount(); i1++) {
                            if (select.contains(adapterCity.getItem(i1))) {
                                adapterCity.setSelect(i1);
                                break;
                            }
                        }
                    }
                    break;
                }
            }

            // Reset returns to the province list with the first province selected and no city
            // selected, without notifying the listener.
            reset.setOnClickListener(v -> {
                selected.setText("已选择：全国");
                adapterProvince.setSelect(0);
                adapterCity.setSelect(-1);
                recyclerView.setAdapter(adapterProvince);
            });

            // A province without cities is reported at once as type 1. Its name is taken from the
            // label, and substring(4) drops the four-character 已选择： prefix. Otherwise the list
            // switches to its cities and preselects the first one, and nothing is reported until a
            // city is tapped.
            adapterProvince.setOnItemClickListener((adapter, view1, position) -> {
                adapterProvince.setSelect(position);
                selected.setText("已选择：" + adapterProvince.getItem(adapterProvince.getSelect()));

                List<String> city = DataUtil.cityList.get(position);
                if (city == null || city.isEmpty()) {
                    listener.click(1, selected.getText().toString().substring(4));
                } else {
                    recyclerView.setAdapter(adapterCity);
                    adapterCity.setNewData(city);
                    adapterCity.setSelect(0);
                    selected.setText("已选择：" + adapterProvince.getItem(adapterProvince.getSelect()) + adapterCity.getItem(adapterCity.getSelect()));
                }

            });

            adapterCity.setOnItemClickListener((adapter, view1, position) -> {
                adapterCity.setSelect(position);
                selected.setText("已选择：" + adapterProvince.getItem(adapterProvince.getSelect()) + adapterCity.getItem(adapterCity.getSelect()));
                // Only the city name is reported here, while the label shows the province and the
                // city together.
                listener.click(1, adapterCity.getItem(adapterCity.getSelect()));
            });

            popupWindow = getPopupWindow(activity, popupWindow, contentView);
        }
        return getPopupWindowShowHide(activity, popupWindow, view);
    }

    /**
     * Address picker with the same province-then-city flow as popCity, but without a label or
     * reset. A city is reported joined to its province's name. With no anchor, it is shown from
     * the bottom of the activity window.
     */
    public static PopupWindow popAddress(Activity activity, PopupWindow popupWindow, DialogUtil.PopClickListener<String> listener) {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.second_pop_offlineaddress, null);

            RecyclerView recyclerView = contentView.findViewById(R.id.rv);
            ProvinceOrCityAdapter adapterCity = new ProvinceOrCityAdapter();
            ProvinceOrCityAdapter adapterProvince = new ProvinceOrCityAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapterProvince);
            adapterProvince.setNewData(DataUtil.getProvinceList(activity, false));

            adapterProvince.setOnItemClickListener((adapter, view, position) -> {
                adapterProvince.setSelect(position);
                List<String> city = DataUtil.cityList.get(position);
                if (city == null || city.isEmpty()) {
                    listener.click(1, adapterProvince.getData().get(adapterProvince.getSelect()));
                } else {
                    recyclerView.setAdapter(adapterCity);
                    adapterCity.setNewData(city);
                    adapterCity.setSelect(0);
                }
            });

            adapterCity.setOnItemClickListener((adapter, view, position) -> {
                adapterCity.setSelect(position);
                listener.click(1, adapterProvince.getData().get(adapterProvince.getSelect()) + adapterCity.getItem(adapterCity.getSelect()));
            });

            popupWindow = getPopupWindow(activity, popupWindow, contentView);
        }
        return getPopupWindowShowHide(activity, popupWindow, null);
    }


    /**
     * The popupWindow argument is not used, so a new window is always built. The content layout
     * must contain a view with id other, since tapping it dismisses the window.
     */
    private static PopupWindow getPopupWindow(Activity activity, PopupWindow popupWindow, View contentView) {
        PopupWindow window = new PopupWindow(activity);


        contentView.findViewById(R.id.other).setOnClickListener(v -> window.dismiss());

        window.setContentView(contentView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //为整个popupwindow设置背景颜色
        //ColorDrawable是Drawable颜色的一种
        window.setBackgroundDrawable(new ColorDrawable(0x60000000));
        return window;
    }

    /**
     * With an anchor, the height is cut to the space below it: on a 1920-pixel-high display with
     * the anchor's bottom at 400, the popup is 1520 pixels high and drops down from the anchor.
     * Without an anchor it keeps MATCH_PARENT and is shown at the bottom of the decor view.
     */
    private static PopupWindow getPopupWindowShowHide(Activity activity, PopupWindow popupWindow, View view) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (view != null) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                int heightDiff = view.getResources().getDisplayMetrics().heightPixels - outRect.bottom;
                popupWindow.setHeight(heightDiff);
                popupWindow.showAsDropDown(view);
            } else {
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
        return popupWindow;
    }


    /**
     * The type values used in this class are 0 for hint confirm, 1 for city or address, 2 for time
     * and 3 for type. msg is the chosen text.
     */
    public interface PopClickListener<T> {
        void click(int type, T msg);
    }
}
