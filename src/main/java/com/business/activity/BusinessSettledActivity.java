/*
 * Lets a user register a shop and pay for it with WeChat when the server asks for payment. It
 * gathers a form (name, map location, phone, introduction, storefront and detail photos, industry
 * and category, opening hours and entry package) and submits it through BusinessModel. prepareView
 * wires every model listener before onCreate requests the category and package lists, because the
 * responses reach the screen only through those listeners. The photo and map actions share
 * permissionIndex. A click sets it, onSuccPermissionsResult and onActivityResult read it to route
 * the result, and the upload listener reads it to choose which uploaded list to replace.
 * Submission runs getShopCreate, then the order listener either closes the screen or fetches
 * payment parameters for sendReq, and getWxPayIsReq handles the payment outcome when it arrives as
 * an EventBus event.
 */
package com.business.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BeeFrameworkApp;
import com.base.activity.CheckPermissionsActivity;
import com.base.model.Constants;
import com.base.util.DateUtils;
import com.base.util.SharePreferenceHelper;
import com.base.util.StringUtils;
import com.base.util.ToastUtil;
import com.base.util.statusbar.StatusBarAdapter;
import com.base.view.BottomOrderMealDialog;
import com.base.view.NoScrollGridView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.business.entry.BusinessCategoryChlidResp;
import com.business.entry.BusinessCategoryResp;
import com.business.entry.BusinessOrderMealResp;
import com.business.entry.WxPayResp;
import com.business.eventbus.EbusIsReq;
import com.business.eventbus.EbusSettled;
import com.business.model.BusinessModel;
import com.soldaro.activity.MapActivity;
import com.soldaro.adapter.ChoiceImagesAdapter;
import com.soldaro.eventbus.EbusLoction;
import com.soldaro.model.ReleaseModel;
import com.zalnelix.app.R;
import com.zalnelix.app.activity.WebViewActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.user.entity.Account;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//商家入驻
public class BusinessSettledActivity extends CheckPermissionsActivity implements View.OnClickListener {

    /**
     * Request code passed to Matisse and checked in onActivityResult to recognise the gallery
     * result.
     */
    private final static int REQUEST_CODE_CHOOSE = 1;
    private RelativeLayout rl_category, rl_meal, rl_agreement, rl_time_start, rl_time_end, rl_map;
    //请求相册
    private ChoiceImagesAdapter adapter, otheradapter;
    /**
     * mCoicePaths and mCoiceOtherPaths hold the local paths the user picked. mPaths and
     * mOtherPaths are what the two grids display: the picked paths plus one trailing extra entry
     * while the limit is not reached. shop_image and shop_info_image hold what the upload listener
     * returns, and they are what gets submitted.
     */
    private List<String> mPaths, mCoicePaths, mOtherPaths, mCoiceOtherPaths, shop_image, shop_info_image;
    private NoScrollGridView gridview_facade, gridview_other;
    private ImageView img_add_facade, img_add_other, img_agreement, img_bs_helper;
    /**
     * Limits for the two photo groups: 4 storefront and 9 detail photos. The trailing-entry and
     * delete logic below hard-codes the matching pairs 4/3 and 9/8, so change them together.
     */
    private int choiceImageSum = 4, choiceOtherSum = 9;
    //经纬度，地址
    private String location, longitude, latitude;
    private BusinessModel businessModel;
    private ReleaseModel releaseModel;
    private TextView edit_map, edit_type, edit_do_start, edit_do_end, txt_meal;
    private EditText edit_name, edit_addr, edit_phone, edit_introduce;
    /**
     * Nothing here changes area_id and shop_district_id, so every submission sends "1" for both.
     * start_time and end_time stay null until a time is picked.
     */
    private String start_time, end_time, business_category_id, shop_category_id, shop_district_id = "1", area_id = "1";
    private Button btn_create;
    /**
     * Filled from the order response and sent with the payment success event; getShopCreate resets
     * it to "" before each submission.
     */
    private String shop_id;
    //选择行业和行业分类
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Parallel to options1Items: entry i holds the child category names of industry i, in the same
     * order as businessCategoryResps, so picker indices map straight back to ids.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private List<BusinessCategoryResp> businessCategoryResps;
    private OptionsPickerView pvOptions;
    private String meal_id;
    private BottomOrderMealDialog orderMealDialog;
    private List<BusinessOrderMealResp> orderMealResps;
    private IWXAPI api;
    private View fake_status_bar;
    private ImageView mBack;
    private TextView mTitle;
    //判断点击哪个按钮
    private int permissionIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_settled_activity);
        // Must run before the category request below, since it creates businessModel and registers
        // the listeners that receive the responses.
        prepareView();
        // 状态栏高度与字体颜色
        StatusBarAdapter.updateStatusHeight(this, fake_status_bar, null);
        changeBar();
        // 绑定EventBus
        EventBus.getDefault().register(this);
        getBuisinessIndustryCategoryList();
    }

    private void prepareView() {
        fake_status_bar = findViewById(R.id.fake_status_bar);
        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("商家入驻");
        // Handle used by sendReq to pass the payment request to the WeChat app.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        mPaths = new ArrayList<>();
        mCoicePaths = new ArrayList<>();
        mOtherPaths = new ArrayList<>();
        mCoiceOtherPaths = new ArrayList<>();
        shop_image = new ArrayList<>();
        shop_info_image = new ArrayList<>();
        orderMealResps = new ArrayList<>();
        img_add_facade = findViewById(R.id.img_add_facade);
        img_add_facade.setOnClickListener(this);
        img_add_other = findViewById(R.id.img_add_other);
        img_add_other.setOnClickListener(this);
        edit_name = findViewById(R.id.edit_name);
        rl_category = findViewById(R.id.rl_category);
        rl_category.setOnClickListener(this);
        img_agreement = findViewById(R.id.img_agreement);
        img_agreement.setOnClickListener(this);
        // The agreement starts ticked; getShopCreate refuses to submit while it is unticked.
        img_agreement.setSelected(true);
        rl_meal = findViewById(R.id.rl_meal);
        rl_meal.setOnClickListener(this);
        img_bs_helper = findViewById(R.id.img_bs_helper);
        img_bs_helper.setOnClickListener(this);
        rl_agreement = findViewById(R.id.rl_agreement);
        rl_agreement.setOnClickListener(this);
        rl_time_start = findViewById(R.id.rl_time_start);
        rl_time_start.setOnClickListener(this);
        rl_time_end = findViewById(R.id.rl_time_end);
        rl_time_end.setOnClickListener(this);
        rl_map = findViewById(R.id.rl_map);
        rl_map.setOnClickListener(this);
        edit_map = findViewById(R.id.edit_map);
        edit_addr = findViewById(R.id.edit_addr);
        edit_phone = findViewById(R.id.edit_phone);
        edit_introduce = findViewById(R.id.edit_introduce);
        edit_type = findViewById(R.id.edit_type);
        edit_do_start = findViewById(R.id.edit_do_start);
        edit_do_end = findViewById(R.id.edit_do_end);
        txt_meal = findViewById(R.id.txt_meal);
        btn_create = findViewById(R.id.btn_create);
        btn_create.setOnClickListener(this);
        businessCategoryResps = new ArrayList<>();
        //相册
        adapter = new ChoiceImagesAdapter(this, mPaths);
        gridview_facade = findViewById(R.id.gridview_facade);
        gridview_facade.setAdapter(adapter);
        gridview_facade.setOnItemClickListener((adapterView, view, i, l) -> {
            // Only the trailing extra cell opens the picker. That cell exists when mPaths is
            // longer than the picked list, and its position equals the picked count: 2 picked
            // photos give 3 cells, and only position 2 reacts.
            if (mPaths.size() > mCoicePaths.size() && i == mCoicePaths.size()) {
                permissionIndex = 1;
                checkPermissions(needPicPermissions);
            }
        });
        //删除选中相片
        adapter.delListener(code -> {
            // Removes the photo at index code from the display list, the picked list and, if it
            // has been uploaded, the uploaded list, so the three stay aligned.
            Log.i("------", code + "");
            mPaths.remove(mPaths.get(code));
            mCoicePaths.remove(mCoicePaths.get(code));
            if (shop_image.size() > code){
                shop_image.remove(shop_image.get(code));
            }
            // Dropping to 3 picked means the grid was full with no extra cell, so one is appended
            // again; at 0 the list is emptied and the large add button returns. Example: with 4
            // picked, deleting index 1 leaves 3, and mPaths becomes 3 paths plus the extra entry.
            if (mCoicePaths.size() == 3) {
                mPaths.add("res://mca/2131493087");
            } else if (mCoicePaths.size() == 0) {
                mPaths.clear();
                img_add_facade.setVisibility(View.VISIBLE);
            }
            // Passes the index of the last display entry; after the last photo is removed mPaths
            // is empty, so this passes -1.
            adapter.setIsDel(mPaths.size() - 1);
            adapter.notifyDataSetChanged();
        });

        //其它相册
        otheradapter = new ChoiceImagesAdapter(this, mOtherPaths);
        gridview_other = findViewById(R.id.gridview_other);
        gridview_other.setAdapter(otheradapter);
        gridview_other.setOnItemClickListener((adapterView, view, i, l) -> {
            if (mOtherPaths.size() > mCoiceOtherPaths.size() && i == mCoiceOtherPaths.size()) {
                permissionIndex = 2;
                checkPermissions(needPicPermissions);
            }
        });
        //删除选中相片
        otheradapter.delListener(code -> {
            // Same bookkeeping as the storefront grid with 9 as the limit, so dropping to 8
            // re-adds the extra cell.
            mOtherPaths.remove(mOtherPaths.get(code));
            mCoiceOtherPaths.remove(mCoiceOtherPaths.get(code));
            if (shop_info_image.size() > code){
                shop_info_image.remove(shop_info_image.get(code));
            }
            if (mCoiceOtherPaths.size() == 8) {
                mOtherPaths.add("res://mca/2131493087");
            } else if (mCoiceOtherPaths.size() == 0) {
                mOtherPaths.clear();
                img_add_other.setVisibility(View.VISIBLE);
            }
            otheradapter.setIsDel(mOtherPaths.size() - 1);
            otheradapter.notifyDataSetChanged();
        });

        //上传图片
        releaseModel = new ReleaseModel(this);
        // An upload result replaces the whole uploaded list of the group chosen by
        // permissionIndex. This works because onActivityResult always uploads the full picked
        // list, not only the new paths. A failed upload leaves the old list in place.
        releaseModel.getUploadImagesListener((code, message, data) -> {
            hideLoading();
            if (code == 0 && data != null) {
                if (permissionIndex == 1) {
                    shop_image.clear();
                    shop_image.addAll(data);
                } else if (permissionIndex == 2) {
                    shop_info_image.clear();
                    shop_info_image.addAll(data);
                }
            }
        });
        //获取行业分类
        businessModel = new BusinessModel(this);
        // Rebuilds both picker name lists and the response list from the same data in one pass, so
        // their indices match. The picker is built only when data arrives, so tapping the category
        // row before then does nothing.
        businessModel.getBuisinessCategoryListener((code, message, data) -> {
            hideLoading();
            if (code == 0) {
                options1Items.clear();
                options2Items.clear();
                businessCategoryResps.clear();
                if (data != null) {
                    businessCategoryResps.addAll(data);
                    for (BusinessCategoryResp businessCategoryResp : data) {
                        options1Items.add(businessCategoryResp.getName());
                        ArrayList<String> list = new ArrayList<>();
                        for (BusinessCategoryChlidResp chlidResp : businessCategoryResp.getShop_category()) {
                            list.add(chlidResp.getName());
                        }
                        options2Items.add(list);
                    }
                    initOptionPicker();
                }
            }
        });
        //入驻套餐列表
        businessModel.getOrderMealListener((code, message, data) -> {
            hideLoading();
            if (code == 0) {
                orderMealResps.clear();
                // Package list shown by showBottomOrderMealDialog; the package row ignores taps
                // while it is empty.
                orderMealResps.addAll(data);
            }
        });
        //获取订单
        businessModel.getOrderIdListener((code, message, data) -> {
            // Handles the create response. is_pay "0" ends the flow at once by announcing the shop
            // id and closing. is_pay "1" with an order id asks for WeChat payment parameters and
            // keeps the loading shown until that listener hides it.
            if (code == 0) {
                if (data != null) {
                    shop_id = data.getShop_id();
                    if (TextUtils.equals(data.getIs_pay(), "0")) {
                        hideLoading();
                        EventBus.getDefault().post(new EbusSettled(data.getShop_id()));
                        finish();
                    }
                    if (StringUtils.isNotEmpty(data.getOrder_id()) && StringUtils.isNotEmpty(data.getIs_pay()) && TextUtils.equals(data.getIs_pay(), "1")) {
                        //微信支付
                        businessModel.getWxPay(data.getOrder_id());
                    }
                }
            } else {
                hideLoading();
                ToastUtil.toastShow(this, message);
            }
        });
        // Payment parameters go straight to sendReq; the outcome arrives later as an EbusIsReq
        // event.
        businessModel.getWxPayListenerListener((code, message, data) -> {
            hideLoading();
            if (code == 0 && data != null) {
                sendReq(data);
            }
        });
    }

    /**
     * Starts both list requests behind one loading indicator; each listener hides it.
     */
    private void getBuisinessIndustryCategoryList() {
        showLoading();
        businessModel.getBuisinessIndustryCategoryList();
        businessModel.getOrderMealList();
    }

    /**
     * index selects the upload kind for uploadSsoImages: onActivityResult passes 3 for storefront
     * photos and 4 for detail photos.
     */
    private void uploadImages(List<String> images, int index) {
        showLoading();
        releaseModel.uploadSsoImages(images, index);
    }

    @Override
    public void onClick(View v) {
        dismissSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.btn_create:
                getShopCreate();
                break;
            case R.id.img_add_facade:
                // permissionIndex tells onSuccPermissionsResult and onActivityResult which action
                // the result belongs to: 1 storefront photos, 2 detail photos, 3 map.
                permissionIndex = 1;
                checkPermissions(needPicPermissions);
                break;
            case R.id.img_add_other:
                permissionIndex = 2;
                checkPermissions(needPicPermissions);
                break;
            case R.id.img_agreement:
                img_agreement.setSelected(!img_agreement.isSelected());
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_bs_helper:
                Intent intent = new Intent(BusinessSettledActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://www.city-portal.example/shop/vipServices.html");
                intent.putExtra("title", "同城商家服务套餐");
                startActivity(intent);
                break;
            case R.id.rl_agreement:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("url", "http://www.city-portal.example/shop/shopArgeement.html");
                intent1.putExtra("title", "同城商家入驻协议");
                startActivity(intent1);
                break;
            case R.id.rl_category:
                // pvOptions stays null until the category list has loaded.
                if (pvOptions != null) {
                    pvOptions.show();
                }
                break;
            case R.id.rl_map:
                permissionIndex = 3;
                checkPermissions(needLocationPermissions);
                break;
            case R.id.rl_meal:
                if (orderMealResps.size() > 0) {
                    showBottomOrderMealDialog();
                }
                break;
            case R.id.rl_time_end:
                showDateEndDialog(edit_do_end);
                break;
            case R.id.rl_time_start:
                showDateStartDialog(edit_do_start);
                break;
            default:
                break;
        }
    }

    //商家入驻
    private void getShopCreate() {
        // Without a saved account, the main activity's login prompt opens and nothing is sent.
        Account account = SharePreferenceHelper.GetAccount(this);
        if (account == null) {
            BeeFrameworkApp.getInstance().mainActivity.popLogin();
            return;
        }
        // Cleared so the request carries an empty shop id; the order listener fills it from the
        // response.
        shop_id = "";
        String address = edit_map.getText().toString();
        String shop_name = edit_name.getText().toString();
        String address_info = edit_addr.getText().toString();
        String phone = edit_phone.getText().toString();
        String introduce = edit_introduce.getText().toString();
        // Checks run in form order and stop at the first failure with one toast. The detailed
        // address and the opening times are not checked, so start_time and end_time may be sent as
        // null.
        if (StringUtils.isEmpty(shop_name)) {
            ToastUtil.toastShow(this, "请输入商家名称");
            return;
        }
        // The prompt text that getChoiceloction shows for an empty location counts as no location.
        if (StringUtils.isEmpty(address) || TextUtils.equals(address, "请在地图上标记位置")) {
            ToastUtil.toastShow(this, "请选择商家所在地图位置");
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.toastShow(this, "请输入商家电话");
            return;
        }
        if (StringUtils.isEmpty(introduce)) {
            ToastUtil.toastShow(this, "请输入商家介绍");
            return;
        }
        // These checks look at the uploaded lists, so photos still uploading or whose upload
        // failed count as missing.
        if (shop_image.size() == 0) {
            ToastUtil.toastShow(this, "请选择商家店面图");
            return;
        }
        if (shop_info_image.size() == 0) {
            ToastUtil.toastShow(this, "请选择商家详情图");
            return;
        }
        if (StringUtils.isEmpty(business_category_id)) {
            ToastUtil.toastShow(this, "请选择商家所在行业");
            return;
        }
        if (StringUtils.isEmpty(shop_category_id)) {
            ToastUtil.toastShow(this, "请选择商家所在分类");
            return;
        }
        if (StringUtils.isEmpty(meal_id)) {
            ToastUtil.toastShow(this, "请选择入驻套餐");
            return;
        }
        if (!img_agreement.isSelected()) {
            ToastUtil.toastShow(this, "请同意商家入驻协议");
            return;
        }
        showLoading();
        // The single phone number is sent as a one-element list.
        List<String> stringList = new ArrayList<>();
        stringList.add(phone);
        businessModel.getShopCreate(account.getUser_id(), shop_name, address, longitude, latitude, address_info, stringList,
                introduce, shop_image, shop_info_image, start_time, end_time, business_category_id, shop_category_id, area_id, shop_district_id, shop_id, meal_id);
    }

    private void showBottomOrderMealDialog() {
        // The dialog is created once and reused; its item and cancel listeners are reassigned on
        // every show.
        if (orderMealDialog == null) {
            orderMealDialog = new BottomOrderMealDialog(this, orderMealResps);
        }
        orderMealDialog.show();
        orderMealDialog.listview.setOnItemClickListener((parent, view, position, id) -> {
            // Picking a package shows its title and stores meal_id, which getShopCreate requires.
            BusinessOrderMealResp businessOrderMealResp = (BusinessOrderMealResp) orderMealDialog.listview.getItemAtPosition(position);
            if (businessOrderMealResp != null) {
                txt_meal.setText(businessOrderMealResp.getTitle());
                meal_id = businessOrderMealResp.getMeal_id();
            }
            orderMealDialog.dismiss();
        });
        orderMealDialog.tv_cancel.setOnClickListener(view -> orderMealDialog.dismiss());
    }

    /**
     * Copies the server's signed parameters into a PayReq; packageValue is the fixed "Sign=WXPay"
     * value that the WeChat app-pay request uses.
     */
    private void sendReq(WxPayResp wxPayResp) {
        PayReq req = new PayReq();
        req.appId = wxPayResp.getAppid();
        req.partnerId = wxPayResp.getPartnerid();
        req.prepayId = wxPayResp.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxPayResp.getNonceStr();
        req.timeStamp = wxPayResp.getTimeStamp();
        req.sign = wxPayResp.getPaysign();
        api.sendReq(req);
    }

    //初始化行业选择器
    private void initOptionPicker() {//条件选择器初始化
        // options1 and option2 index both the name lists and businessCategoryResps. For example,
        // options1 1 with option2 0 shows the second industry name, a space and its first child
        // name, and takes both ids from those same entries.
        pvOptions = new OptionsPickerBuilder(BusinessSettledActivity.this, (options1, option2, options3, v) -> {
            String tx = options1Items.get(options1)
                    + " "
                    + options2Items.get(options1).get(option2);
            edit_type.setText(tx);
            business_category_id = businessCategoryResps.get(options1).getBusiness_category_id();
            shop_category_id = businessCategoryResps.get(options1).getShop_category().get(option2).getShop_category_id();
        })
                .build();
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
    }


    //时间选择器
    private void showDateStartDialog(final TextView view) {
        // An empty field or "未填写" falls back to the current time formatted with DATE_FORMAT_TIME3.
        // The text is then parsed back with the same format to preset the picker.
        String time = view.getText().toString();
        if (StringUtils.isEmpty(time) || time.equals("未填写")) {
            time = DateUtils.phpToString("" + DateUtils.getCurrentDate(), DateUtils.DATE_FORMAT_TIME3);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getDateString(time, DateUtils.DATE_FORMAT_TIME3));
        // Only the hour and minute wheels are shown (the setType flags are year, month, day, hour,
        // minute, second); the chosen time is stored in start_time and shown in the field.
        TimePickerView pvTime = new TimePickerBuilder(BusinessSettledActivity.this, (date, v) -> {
            start_time = DateUtils.getStringDate(date, DateUtils.DATE_FORMAT_TIME3);
            view.setText(start_time);
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setDate(calendar)
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }

    /**
     * Same as showDateStartDialog but writes end_time; no check ties it to the start time.
     */
    private void showDateEndDialog(final TextView view) {
        String time = view.getText().toString();
        if (StringUtils.isEmpty(time) || time.equals("未填写")) {
            time = DateUtils.phpToString("" + DateUtils.getCurrentDate(), DateUtils.DATE_FORMAT_TIME3);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getDateString(time, DateUtils.DATE_FORMAT_TIME3));

        TimePickerView pvTime = new TimePickerBuilder(BusinessSettledActivity.this, (date, v) -> {
            end_time = DateUtils.getStringDate(date, DateUtils.DATE_FORMAT_TIME3);
            view.setText(end_time);
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setDate(calendar)
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }


    @Subscribe
    public void getChoiceloction(EbusLoction ebusLoction) {
        // Stores the picked place and its coordinates. An empty place name shows the prompt text,
        // which getShopCreate then rejects.
        if (ebusLoction != null && ebusLoction.getLocationResp() != null) {
            location = ebusLoction.getLocationResp().getLocation();
            longitude = ebusLoction.getLocationResp().getLongitude();
            latitude = ebusLoction.getLocationResp().getLatitude();
            if (StringUtils.isEmpty(location)) {
                edit_map.setText("请在地图上标记位置");
            } else {
                edit_map.setText(ebusLoction.getLocationResp().getLocation());
            }
        }
    }

    @Subscribe
    public void getWxPayIsReq(EbusIsReq ebusIsReq) {
        if (ebusIsReq != null) {
            // Codes follow the WeChat SDK result: 0 paid, -2 cancelled by the user, anything else
            // an error. Only success announces shop_id and closes the screen.
            if (ebusIsReq.getCode() == 0) {
                ToastUtil.toastShow(this, "入驻成功");
                EventBus.getDefault().post(new EbusSettled(shop_id));
                finish();
            } else if (ebusIsReq.getCode() == -2) {
                ToastUtil.toastShow(this, "用户取消");
            } else {
                ToastUtil.toastShow(this, "未知错误，请联系管理员");
            }
        }
    }

    @Override
    protected void onResumeCheckPermission(boolean mayToast) {

    }

    @Override
    protected void onSuccPermissionsResult() {
        // Each gallery launch may pick only the remaining slots; for example, 1 storefront photo
        // already picked allows 4 - 1 = 3.
        if (permissionIndex == 1) {
            getIntentMatisse(choiceImageSum - mCoicePaths.size());
        } else if (permissionIndex == 2) {
            getIntentMatisse(choiceOtherSum - mCoiceOtherPaths.size());
        } else if (permissionIndex == 3) {
            Intent intent = new Intent(this, MapActivity.class);
            startActivity(intent);
        }
    }

    //获取系统相册
    private void getIntentMatisse(int sum) {
        // Allows any media type with numbered selection, up to sum items; the result returns in
        // onActivityResult under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .countable(true)
                .maxSelectable(sum)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new PicassoEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            List<String> listPaths = Matisse.obtainPathResult(data);
            if (permissionIndex == 1) {
                if (listPaths != null) {
                    // New paths are appended to the picked list, and the display list is rebuilt
                    // from it. Below 4, the extra cell is added at the end: 2 picked plus 1 new
                    // gives 3 photos with the extra cell at index 3. Exactly 4 leaves no extra
                    // cell and passes -1.
                    mCoicePaths.addAll(listPaths);
                    mPaths.clear();
                    mPaths.addAll(mCoicePaths);
                    if (mPaths.size() < 4) {
                        mPaths.add("res://mca/2131493087");
                        adapter.setIsDel(mPaths.size() - 1);
                    } else {
                        adapter.setIsDel(-1);
                    }
                    adapter.notifyDataSetChanged();
                }
                if (mCoicePaths.size() > 0) {
                    img_add_facade.setVisibility(View.GONE);
                } else {
                    img_add_facade.setVisibility(View.VISIBLE);
                }
                // The whole picked list is uploaded again, even when listPaths is null, and the
                // upload listener replaces shop_image with the result.
                uploadImages(mCoicePaths, 3);
            } else if (permissionIndex == 2) {
                if (listPaths != null) {
                    mCoiceOtherPaths.addAll(listPaths);
                    mOtherPaths.clear();
                    mOtherPaths.addAll(mCoiceOtherPaths);
                    if (mOtherPaths.size() < 9) {
                        mOtherPaths.add("res://mca/2131493087");
                        otheradapter.setIsDel(mOtherPaths.size() - 1);
                    } else {
                        otheradapter.setIsDel(-1);
                    }
                    otheradapter.notifyDataSetChanged();
                }
                if (mCoiceOtherPaths.size() > 0) {
                    img_add_other.setVisibility(View.GONE);
                } else {
                    img_add_other.setVisibility(View.VISIBLE);
                }
                // Same as above for the detail photos, with the 9 limit and upload kind 4.
                uploadImages(mCoiceOtherPaths, 4);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解绑EventBus
        EventBus.getDefault().unregister(this);
    }
}
