/*
 * Lets the user pick a sitting height, a standing height, a display unit and a minimum height, all
 * saved through UserSp. One OptionsPickerView serves all four rows. Each click handler refills
 * optionsItems (or switches the picker to cmItem), sets the type field and shows the picker. The
 * single select listener then branches on type to decide what the chosen entry means. Heights are
 * stored in centimetres; in inch mode the picker lists whole inches and the choice is converted
 * back before saving, while sit and stand changes are posted as SitReminderEvent and a unit change
 * as InchEvent.
 */
package com.yq.tent.tentble.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.yq.tent.tentble.R;
import com.yq.tent.tentble.base.BaseActivity;
import com.yq.tent.tentble.bean.HeightSelect;
import com.yq.tent.tentble.event.InchEvent;
import com.yq.tent.tentble.event.SitReminderEvent;
import com.yq.tent.tentble.utils.CommonUtils;
import com.yq.tent.tentble.utils.DeviceSp;
import com.yq.tent.tentble.utils.UserSp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

//桌子高度设置
public class HeightSettingActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_sit)
    TextView mTvSit;
    @BindView(R.id.ll_sit)
    LinearLayout mLlSit;
    @BindView(R.id.tv_stand)
    TextView mTvStand;
    @BindView(R.id.ll_stand)
    LinearLayout mLlStand;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.ll_unit)
    LinearLayout mLlUnit;
    @BindView(R.id.tv_height)
    TextView mTvHeight;
    @BindView(R.id.ll_height)
    LinearLayout mLlHeight;
    @BindView(R.id.tv_sit_unit)
    TextView tvSitUnit;
    @BindView(R.id.tv_stand_unit)
    TextView tvStandUnit;
    @BindView(R.id.tv_name)
    TextView tvName;

    /**
     * Entries the picker shows for the height rows, each a number followed by a unit suffix. The
     * select listener strips that suffix by its length, so the suffixes must stay "cm", "CM" or
     * "inch".
     */
    private ArrayList<HeightSelect> optionsItems = new ArrayList<>();
    private OptionsPickerView pvOptions;
    /**
     * Which row opened the picker: 1 sit, 2 stand, 3 unit, 4 minimum height. It must be set before
     * show(), because the shared select listener reads it when the user confirms.
     */
    private int type;
    /**
     * Fixed two-entry list for the unit picker. The chosen label is saved as the unit string
     * itself, so its "cm" entry is what every "cm".equals check in this class compares against.
     */
    private ArrayList<HeightSelect> cmItem = new ArrayList<>();

    @Override

    public void initView() {
        super.initView();
        setNavigtor(mToolbar);
        mToolbarTitle.setText(getString(R.string.height_setting));
        initOptionPicker();

        // Stored heights are centimetres, so in inch mode they are passed through cmTOInchRound
        // for display only.
        tvSitUnit.setText(UserSp.getUnit(this));
        tvStandUnit.setText(UserSp.getUnit(this));
        if ("cm".equals(UserSp.getUnit(this))) {
            mTvSit.setText(UserSp.getSit(this));
            mTvStand.setText(UserSp.getStand(this));
        } else {
            mTvSit.setText(CommonUtils.cmTOInchRound(UserSp.getSit(this)));
            mTvStand.setText(CommonUtils.cmTOInchRound(UserSp.getStand(this)));
        }

        tvName.setText(UserSp.getName(this));
        mTvUnit.setText(UserSp.getUnit(this));
        // The minimum height is shown exactly as stored, with no unit conversion.
        mTvHeight.setText(UserSp.getMin(this));
    }

    private void initOptionPicker() {
        // Fills the list once so the picker has data when it is built; the click handlers rebuild
        // it anyway. In cm mode it holds every whole centimetre from the device's low to high
        // height inclusive, e.g. low "60" and high "125" give 66 entries, "60cm" to "125cm". Inch
        // mode bounds the range with cmTOInchUp on the low end and cmTOInchDown on the high end.
        // If low exceeds high the list stays empty, and non-numeric device strings make parseInt
        // throw.
        if ("cm".equals(UserSp.getUnit(this))) {
            for (int i = Integer.parseInt(DeviceSp.getLowHeight(this)); i <= Integer.parseInt(DeviceSp.getHighHeight(this)); i++) {
                optionsItems.add(new HeightSelect(i + "cm"));
            }
        } else {
            for (int i = CommonUtils.cmTOInchUp(DeviceSp.getLowHeight(this)); i <= CommonUtils.cmTOInchDown(DeviceSp.getHighHeight(this)); i++) {
                optionsItems.add(new HeightSelect(i + "inch"));
            }
        }

        cmItem.add(new HeightSelect("cm"));
        cmItem.add(new HeightSelect("inch"));
        //条件选择器
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes whatever list was last passed to setPicker, which is
                // optionsItems here only because the click handler for this type filled it.
                if (type == 1) {
                    String s = optionsItems.get(options1).getPickerViewText();
                    String height;
                    if ("cm".equals(UserSp.getUnit(HeightSettingActivity.this))) {
                        // Drops the two-character "cm" suffix, e.g. "72cm" becomes "72", which is
                        // stored unchanged.
                        height = s.substring(0, s.length() - 2);
                        UserSp.setSit(HeightSettingActivity.this, height);
                        // The stand value is read back from mTvStand's current text, with 0 when
                        // that text is empty. parseInt throws if the text is not a whole number.
                        EventBus.getDefault().post(new SitReminderEvent(Integer.parseInt(height), TextUtils.isEmpty(mTvStand.getText().toString()) ? 0 : Integer.parseInt(mTvStand.getText().toString())));
                    } else {
                        // Drops the four-character "inch" suffix, e.g. "28inch" becomes "28".
                        // Storage receives the InchToCm result, while the event and the text view
                        // get the inch number.
                        height = s.substring(0, s.length() - 4);
                        UserSp.setSit(HeightSettingActivity.this, CommonUtils.InchToCm(HeightSettingActivity.this, height) + "");
                        EventBus.getDefault().post(new SitReminderEvent(Integer.parseInt(height), TextUtils.isEmpty(mTvStand.getText().toString()) ? 0 : Integer.parseInt(mTvStand.getText().toString())));
                    }
                    mTvSit.setText(height);

                } else if (type == 2) {
                    String s = optionsItems.get(options1).getPickerViewText();
                    String height;
                    if ("cm".equals(UserSp.getUnit(HeightSettingActivity.this))) {
                        height = s.substring(0, s.length() - 2);
                        UserSp.setStand(HeightSettingActivity.this, height);
                        // Mirrors the sit case with the roles swapped: the new value is the
                        // standing height, and the sitting height is read from mTvSit.
                        EventBus.getDefault().post(new SitReminderEvent(TextUtils.isEmpty(mTvSit.getText().toString()) ? 0 : Integer.parseInt(mTvSit.getText().toString()), Integer.parseInt(height)));
                    } else {
                        height = s.substring(0, s.length() - 4);
                        UserSp.setStand(HeightSettingActivity.this, CommonUtils.InchToCm(HeightSettingActivity.this, height) + "");
                        EventBus.getDefault().post(new SitReminderEvent(TextUtils.isEmpty(mTvSit.getText().toString()) ? 0 : Integer.parseInt(mTvSit.getText().toString()), Integer.parseInt(height)));
                    }
                    mTvStand.setText(height);
                } else if (type == 3) {
                    // Here options1 indexes cmItem, because onLlUnitClicked switched the picker to
                    // that list.
                    String s = cmItem.get(options1).getPickerViewText();
                    UserSp.setUnit(HeightSettingActivity.this, s);
                    tvSitUnit.setText(UserSp.getUnit(HeightSettingActivity.this));
                    tvStandUnit.setText(UserSp.getUnit(HeightSettingActivity.this));
                    // After the unit is saved, both height views are redrawn from the centimetre
                    // values in storage. Switching units therefore never changes a stored height.
                    if ("cm".equals(UserSp.getUnit(HeightSettingActivity.this))) {
                        mTvSit.setText(UserSp.getSit(HeightSettingActivity.this));
                        mTvStand.setText(UserSp.getStand(HeightSettingActivity.this));
                    } else {
                        mTvSit.setText(CommonUtils.cmTOInchRound(UserSp.getSit(HeightSettingActivity.this)));
                        mTvStand.setText(CommonUtils.cmTOInchRound(UserSp.getStand(HeightSettingActivity.this)));
                    }

                    mTvUnit.setText(s);
                    // InchEvent carries no data, so subscribers read the new unit from UserSp.
                    EventBus.getDefault().post(new InchEvent());
                } else if (type == 4) {
                    String s = optionsItems.get(options1).getPickerViewText();
                    // Drops two characters, matching the "CM" suffix that onLlHeightClicked uses
                    // whatever the unit; e.g. "90CM" becomes "90".
                    String min = s.substring(0, s.length() - 2);
                    UserSp.setMin(HeightSettingActivity.this, min);
                    mTvHeight.setText(min);
                }


            }
        })
                .setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setLineSpacingMultiplier(2.2f)
                .setTitleBgColor(ContextCompat.getColor(this, R.color.bg_gray))
                .setTextColorOut(ContextCompat.getColor(this, R.color.popup_unselect_blue))
                .setTitleColor(ContextCompat.getColor(this, R.color.popup_blue))
                .setCancelColor(ContextCompat.getColor(this, R.color.popup_blue))
                .setSubmitColor(ContextCompat.getColor(this, R.color.popup_blue))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.popup_blue))
                .isRestoreItem(true)
                .setSubmitText(getString(R.string.confirm))
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        // Initial data only; every click handler calls setPicker again before showing.
        pvOptions.setPicker(optionsItems);

    }


    @OnClick(R.id.ll_sit)
    public void onLlSitClicked() {
        // Rebuilt on each click so that a unit changed since the last opening is reflected. The
        // list is the same instance each time, and setPicker is called again so the picker takes
        // up the new contents.
        optionsItems.clear();
        if ("cm".equals(UserSp.getUnit(this))) {
            for (int i = Integer.parseInt(DeviceSp.getLowHeight(this)); i <= Integer.parseInt(DeviceSp.getHighHeight(this)); i++) {
                optionsItems.add(new HeightSelect(i + "cm"));
            }
        } else {
            for (int i = CommonUtils.cmTOInchUp(DeviceSp.getLowHeight(this)); i <= CommonUtils.cmTOInchDown(DeviceSp.getHighHeight(this)); i++) {
                optionsItems.add(new HeightSelect(i + "inch"));
            }
        }
        pvOptions.setPicker(optionsItems);
        // Set before show() so the listener treats the confirmed pick as the sitting height.
        type = 1;
        pvOptions.show();
    }

    @OnClick(R.id.ll_stand)
    public void onLlStandClicked() {
        // Same rebuild as onLlSitClicked; only the type value of 2 differs.
        optionsItems.clear();
        if ("cm".equals(UserSp.getUnit(this))) {
            for (int i = Integer.parseInt(DeviceSp.getLowHeight(this)); i <= Integer.parseInt(DeviceSp.getHighHeight(this)); i++) {
                optionsItems.add(new HeightSelect(i + "cm"));
            }
        } else {
            for (int i = CommonUtils.cmTOInchUp(DeviceSp.getLowHeight(this)); i <= CommonUtils.cmTOInchDown(DeviceSp.getHighHeight(this)); i++) {
                optionsItems.add(new HeightSelect(i + "inch"));
            }
        }
        pvOptions.setPicker(optionsItems);
        type = 2;
        pvOptions.show();
    }

    @OnClick(R.id.ll_unit)
    public void onLlUnitClicked() {
        // Switches the picker to the unit list and leaves optionsItems as it is; the next
        // height-row click rebuilds it.
        pvOptions.setPicker(cmItem);
        type = 3;
        pvOptions.show();
    }

    @OnClick(R.id.ll_height)
    public void onLlHeightClicked() {
        optionsItems.clear();
        // Always lists centimetres with an upper-case "CM" suffix, whatever unit is selected.
        for (int i = Integer.parseInt(DeviceSp.getLowHeight(this)); i <= Integer.parseInt(DeviceSp.getHighHeight(this)); i++) {
            optionsItems.add(new HeightSelect(i + "CM"));
        }
        pvOptions.setPicker(optionsItems);
        type = 4;
        pvOptions.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires the @OnClick handlers through
        // HeightSettingActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutView() {
        // Layout whose view ids the bindings look up.
        return R.layout.activity_height_setting;
    }

}
