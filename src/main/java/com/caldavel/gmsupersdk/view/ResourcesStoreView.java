/*
 * Builds a full-screen overlay attached straight to the activity's WindowManager, with three
 * tabbed sections: a grid of up to four purchasable resource packs and two prize wheels. Data
 * comes from outside. The host feeds JSON into parseResourcesItemData and into each wheel
 * controller's parseData. The overlay calls back through ResourcesStoreItemListener for buys and
 * claims, and through WelfareDataRequestListener for wheel data and draws. ItemViewController
 * draws one pack and, when a wheel claim succeeds, adds keys straight into the matching wheel
 * controller's public myKeyNums. All three sections write their headings into the same two
 * TextViews, so a tab switch re-applies the heading of the section being shown.
 */
package com.caldavel.gmsupersdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.myglide.Glide;
import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.bean.ResourcesItemBean;
import com.caldavel.gmsupersdk.bean.WelfareItemBean;
import com.caldavel.gmsupersdk.listener.ResourcesStoreItemListener;
import com.caldavel.gmsupersdk.listener.WelfareDataRequestListener;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RelativeLayout so the inflated layout becomes its own children; the view lives in its
 * own window rather than in the activity's view tree.
 */
@SuppressLint("ViewConstructor")
public class ResourcesStoreView extends RelativeLayout {
    private Activity activity;
    private RelativeLayout resourcesView;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private int screenWidth;
    private int screenHeight;
    /**
     * Packs parsed from the latest response, in server order; cleared at the start of each parse.
     */
    private List<ResourcesItemBean> resourcesItemData=new ArrayList<>();
    private ResourcesStoreItemListener storeItemListener;
    private GMHelper gmHelper;
    private TextView activityTitle;
    private TextView activityDesc;
    private String activityTitle1;
    private String activityMessage;
    /**
     * Heading and rule text for the pack section; the title stays empty and the description is
     * replaced on each parse.
     */
    private String activityTitles="";
    private String activityDescription="";
    /**
     * One controller per pack slot, four in all, added by initResourcesStoreView in slot order 1
     * to 4.
     */
    private List<ItemViewController> itemViewControllers=new ArrayList<ItemViewController>();
    private RelativeLayout flzpLotteryView;
    private RelativeLayout superLotteryView;
    private ImageView closeView;
    private View.OnClickListener closeListener;
    private WelfareDataRequestListener welfareDataRequestListener;
    /**
     * Ids of the three tab radio buttons, resolved in init and compared in SwitchContent against
     * the checked id.
     */
    private int wxzygButtonId;
    private int flzpButtonId;
    private int cjzpButtonId;
    /**
     * Public so ItemViewController can add claimed keys to the wheel counts; both are created
     * during init in the constructor.
     */
    public WelfareController welfareController;
    public SuperWelfareController superWelfareController;



    /**
     * Attaches itself to the activity's window as soon as it is constructed; Destroy must be
     * called to detach it.
     */
    public ResourcesStoreView(Activity context, ResourcesStoreItemListener storeItemListener, WelfareDataRequestListener welfareDataRequestListener, View.OnClickListener closeListener) {
        super(context);
        activity = context;
        this.storeItemListener=storeItemListener;
        this.welfareDataRequestListener=welfareDataRequestListener;
        this.closeListener=closeListener;
        // Inflating into this must happen before init, because init finds every child view by id.
        LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_resources_pavilion"),this);
        // storeItemListener is already set at this point, so the four item controllers built
        // inside init receive it.
        init();
        wm= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Building the window parameters also changes the activity's own status bar settings as a
        // side effect.
        wm.addView(this, createWindowLayoutParams());
    }
    /**
     * Replaces the listener on this view and on every existing item controller, since each
     * controller keeps its own copy taken at construction.
     */
    public void setStoreItemListener(ResourcesStoreItemListener storeItemListener) {
        this.storeItemListener = storeItemListener;
        for (ItemViewController controller : itemViewControllers) {
            controller.storeItemListener = storeItemListener;
        }
    }

    /**
     * Pushes the pack section's heading into the shared title and description views, overwriting
     * whatever a wheel controller last wrote.
     */
    private void RefreshActivityTips() {
        activityTitle.setText(activityTitles);
        activityDesc.setText(activityDescription);
    }

    private void init(){
        // Every view is found by resource name at run time, so each string here must match a name
        // in the gm_resources_pavilion layout.
        RadioGroup radioGroup= findViewById(MResource.getIdByName(activity,"id","gm_resources_Rg"));
        wxzygButtonId=MResource.getIdByName(activity,"id","gm_resources_rb_wxzyg");
        flzpButtonId=MResource.getIdByName(activity,"id","gm_resources_rb_flzp");
        cjzpButtonId=MResource.getIdByName(activity,"id","gm_resources_rb_cjzp");
        activityTitle= findViewById(MResource.getIdByName(activity,"id","gm_resources_rule_top_title"));
        activityDesc= findViewById(MResource.getIdByName(activity,"id","gm_resources_rule_top_description"));
        resourcesView= findViewById(MResource.getIdByName(activity,"id","gm_resources_wxzyg_content"));
        flzpLotteryView= findViewById(MResource.getIdByName(activity,"id","gm_resources_flzp_content"));
        superLotteryView= findViewById(MResource.getIdByName(activity,"id","gm_resources_cjzp_content"));
        closeView= findViewById(MResource.getIdByName(activity,"id","gm_resources_close"));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                SwitchContent(i);

            }
        });
        // The close listener is told first, with a null view, and the overlay then removes itself
        // from the window.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeListener.onClick(null);
                Destroy();
            }
        });
        // Order matters: the pack slots must exist before any parse, and the wheel controllers
        // must exist before a tab switch asks for their prop lists. The final refresh leaves the
        // pack section's heading showing.
        initResourcesStoreView();
        initSuperwelfareController(superLotteryView);
        initWelfareController(flzpLotteryView);
        RefreshActivityTips();
    }
    /**
     * Shows one of the three content panes and hides the other two. For a wheel tab it asks the
     * listener for that wheel's data only while its prop list is empty, passing 0 for the flzp
     * wheel and 1 for the cjzp wheel, so a wheel that is already loaded is not requested again. An
     * id matching none of the three buttons changes nothing.
     */
    public void SwitchContent(int id) {
        if (id == wxzygButtonId) {
            resourcesView.setVisibility(View.VISIBLE);
            flzpLotteryView.setVisibility(GONE);
            superLotteryView.setVisibility(GONE);
            RefreshActivityTips();
        } else if (id == flzpButtonId) {
            resourcesView.setVisibility(GONE);
            flzpLotteryView.setVisibility(View.VISIBLE);
            superLotteryView.setVisibility(GONE);
            if(welfareController!=null){
                if(welfareController.getPropList().size()<=0){
                    welfareDataRequestListener.RequestWelfareData(0);
                }
                welfareController.refreshActivityTips();
            }
        } else if (id == cjzpButtonId) {
            resourcesView.setVisibility(GONE);
            flzpLotteryView.setVisibility(GONE);
            superLotteryView.setVisibility(View.VISIBLE);
            if(superWelfareController.getPropList().size() <=0){
                welfareDataRequestListener.RequestWelfareData(1);
            }
            superWelfareController.refreshActivityTips();
        }
    }



    /**
     * Only changes visibility; the window itself stays attached until Destroy.
     */
    public void show() {
        if (!isShown()) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Hides first, then removes the view from the window synchronously; after this the instance is
     * no longer attached and cannot be shown again.
     */
    public void Destroy() {
        hide();
        wm.removeViewImmediate(this);
    }

    /**
     * Expects an object with a "list" array of packs and a "rule_content" string; every pack field
     * is required, and a missing one throws JSONException. The rule text is shown before the loop,
     * so a throw inside the loop leaves the new rule shown, the list partly filled and the item
     * views still showing the previous data.
     */
    public void parseResourcesItemData(String response) throws JSONException {
        resourcesItemData.clear();
        JSONObject jsonObject=new JSONObject(response);
        JSONArray itemArray=jsonObject.getJSONArray("list");
        activityDescription=jsonObject.getString("rule_content");
        RefreshActivityTips();
        ResourcesItemBean tempBean;
        for (int i=0;i<itemArray.length();i++){
            JSONObject item=itemArray.getJSONObject(i);
            tempBean=new ResourcesItemBean();
            // String fields are trimmed. The flag fields are read as ints: 0 is the state in which
            // refreshButton offers the action, and the success methods set them to 1.
            tempBean.setId(item.getString("id").trim());
            tempBean.setTitle(item.getString("title").trim());
            tempBean.setContent(item.getString("content").trim());
            tempBean.setGame_coin(item.getString("game_coin").trim());
            tempBean.setMoney(item.getString("money").trim());
            tempBean.setProp_img(item.getString("prop_img").trim());
            tempBean.setSuper_welfare_nums(item.getString("super_welfare_nums").trim());
            tempBean.setIs_buy(item.getInt("is_buy"));
            tempBean.setIs_welfare(item.getInt("is_welfare"));
            tempBean.setIs_coin(item.getInt("is_coin"));
            tempBean.setIs_superwelfare(item.getInt("is_superwelfare"));
            tempBean.setWelfare_nums(item.getString("welfare_nums").trim());
            resourcesItemData.add(tempBean);
        }
        // Pairs items with the four item views by position. Entries past the fourth have no view;
        // a view with no entry gets null and is hidden.
        for (int i=0;i<itemViewControllers.size();i++){
            itemViewControllers.get(i).initData(i<resourcesItemData.size()?resourcesItemData.get(i):null);
        }
    }
    /**
     * Creates the flzp wheel controller, bound to its content pane and to the shared heading
     * views.
     */
    public void initWelfareController(View ContentView){
        welfareController=new WelfareController(activity,ContentView,activityTitle,activityDesc,welfareDataRequestListener);
    }
    public void initSuperwelfareController(View ContentView){
        superWelfareController=new SuperWelfareController(activity,ContentView,activityTitle,activityDesc,welfareDataRequestListener);

    }
    /**
     * Slots are numbered from 1 to match the layout ids gm_resources_wxzyg_item1 to
     * gm_resources_wxzyg_item4; each slot's list index is that number minus one.
     */
    private void initResourcesStoreView(){
        for (int i=1;i<=4;i++){
            View childView=resourcesView.findViewById(MResource.getIdByName(activity,"id","gm_resources_wxzyg_item"+i));
            itemViewControllers.add(new ItemViewController(activity,childView,i,this,storeItemListener));
        }
    }
    /**
     * Besides building the overlay's parameters, this changes the host activity's window. On 5.0
     * and later it lays content under a transparent status bar; on 4.4 it sets a translucent
     * status bar.
     */
    private WindowManager.LayoutParams createWindowLayoutParams() {

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){//版本在5.0以上，沉浸式体验
            Window window = activity.getWindow();
// 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
// 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// 设置透明状态栏,这里使用全透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {//版本在4.4以上
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window fills the screen and is translucent, so the layout's transparent parts show
        // the activity beneath; it is an ordinary application window.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        return layoutParams;
    }

    /**
     * Binds one pack slot: its views, its current bean and its three action buttons. Each listener
     * callback receives this controller, so the host can report success back through PaySuccess or
     * the receive success methods.
     */
    public static class ItemViewController{
        private int type;
        private View contentView;
        private Activity activity;
        private ResourcesItemBean data;
        private TextView title;
        private ImageView icon;
        private TextView descTitle;
        private TextView desc;
        private Button button1;
        private Button button2;
        private Button button3;
        private ResourcesStoreItemListener storeItemListener;
        private ResourcesStoreView storeView;

        public ResourcesItemBean getData() {
            return data;
        }

        /**
         * View ids are built from the slot number, so slot 2 looks for
         * gm_resources_wxzyg_item2_title, gm_resources_wxzyg_item2_icon and so on inside its own
         * content view.
         */
        public ItemViewController(Activity activity ,View contentView,int type,ResourcesStoreView storeView,ResourcesStoreItemListener storeItemListener) {
            this.activity=activity;
            this.contentView=contentView;
            this.storeItemListener=storeItemListener;
            this.storeView=storeView;
            title= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_wxzyg_item"+type+"_title"));
            icon= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_wxzyg_item"+type+"_icon"));
            descTitle= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_wxzyg_item"+type+"_desctitle"));
            desc= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_wxzyg_item"+type+"_desc"));
            button1= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_wxzyg_item"+type+"_button1"));
            button2= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_wxzyg_item"+type+"_button2"));
            button3= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_wxzyg_item"+type+"_button3"));
        }
        @SuppressLint("SetTextI18n")
        public void initData(ResourcesItemBean data){
            this.data=data;
            contentView.setVisibility(data!=null?View.VISIBLE:View.GONE);
            if(this.data!=null){
                title.setText(data.getGame_coin());
                // Glide loads the image from the prop_img address asynchronously into the icon.
                Glide.with(activity).load(data.getProp_img()).into(icon);
                descTitle.setText(data.getTitle());
                desc.setText(data.getContent());
                refreshButton();
            }

        }
        @SuppressLint("SetTextI18n")
        private void refreshButton(){
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
            if(data.getIs_buy()==0){
                button3.setVisibility(View.VISIBLE);
                button3.setEnabled(true);
                button3.setText(data.getMoney()+"元购买");
                // Listeners are set again on every redraw; they read the data field at click time,
                // so they use the bean current when clicked.
                button3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(storeItemListener!=null){
                            // Passes this controller so the host can call PaySuccess once the
                            // purchase is done.
                            storeItemListener.buyResources(data.getId(),ItemViewController.this);
                        }
                    }
                });
            }else {
                button1.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
                button3.setVisibility(View.VISIBLE);
                button1.setEnabled(data.getIs_coin()==0);
                button2.setEnabled(data.getIs_welfare()==0);
                // A claimed button is disabled but stays visible, so the row keeps its
                // three-button layout.
                button3.setEnabled(data.getIs_superwelfare()==0);

                button1.setText("领取"+data.getGame_coin());
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(storeItemListener!=null){
                            storeItemListener.receiveCoin(data.getId(),ItemViewController.this);
                        }
                    }
                });
                button2.setText("领取福利转盘X"+data.getWelfare_nums());
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        storeItemListener.receiveLottery(data.getId(),ItemViewController.this);
                    }
                });
                button3.setText("领取超级转盘X"+data.getSuper_welfare_nums());
                button3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        storeItemListener.receiveSuperLottery(data.getId(),ItemViewController.this);
                    }
                });
            }
        }

        /**
         * Marks the pack bought and redraws, which swaps the buy button for the three claim
         * buttons. It needs a bean, so it must not be called on a hidden slot.
         */
        public void PaySuccess() {
            data.setIs_buy(1);
            refreshButton();
        }

        public void receiveCoinSuccess() {
            data.setIs_coin(1);
            refreshButton();
        }

        /**
         * Besides disabling the claim, adds welfare_nums to the flzp wheel's key count and shows
         * it: a count of 2 and a welfare_nums of "3" give 5. The value must parse as an int, or
         * Integer.parseInt throws NumberFormatException.
         */
        public void receiveWelfareSuccess() {
            data.setIs_welfare(1);
            refreshButton();
            if(storeView.welfareController!=null){
                storeView.welfareController.myKeyNums+= Integer.parseInt(data.getWelfare_nums());
                storeView.welfareController.updateNums();
            }
        }
        /**
         * Same as receiveWelfareSuccess, but for the cjzp wheel, using super_welfare_nums.
         */
        public void receiveSuperWelfareSuccess(){
            data.setIs_superwelfare(1);
            refreshButton();
            if(storeView.superWelfareController!=null){
                storeView.superWelfareController.myKeyNums+= Integer.parseInt(data.getSuper_welfare_nums());
                storeView.superWelfareController.updateNums();
            }
        }

    }
    /**
     * Drives the flzp wheel: the one and ten buttons request draws with type 0, parseData fills
     * the wheel, and myKeyNums holds the key count shown beside it.
     */
    public static class WelfareController{
        /**
         * Public so ItemViewController can add keys; updateNums() then shows the new count.
         */
        public int myKeyNums;
        private String active_title;
        private String active_rule;

        public LotteryView lotteryView;
        TextView title;
        TextView descTv;
        private Button oneButton;
        private Button tenButton;
        private TextView desc;
        private TextView keyNums;
        private List<WelfareItemBean> propList=new ArrayList<WelfareItemBean>();
        /**
         * Featured prize; null until the first parseData, after which each parse replaces it with
         * a fresh bean.
         */
        WelfareItemBean superBean;
        private Activity activity;
        private View ContentView;
        private WelfareDataRequestListener welfareDataRequestListener;

        public List<WelfareItemBean> getPropList() {
            return propList;
        }

        public WelfareController(Activity activity, View contentView, TextView title, TextView descTv,WelfareDataRequestListener welfareDataRequestListener) {
            this.activity = activity;
            ContentView = contentView;
            this.welfareDataRequestListener=welfareDataRequestListener;
            lotteryView= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_flzp_lottery"));
            desc= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_flzp_rewardmessage_otherporp"));
            keyNums= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_flzp_keynum"));
            oneButton= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_flzp_onebutton"));
            tenButton= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_flzp_tenbutton"));
            this.title=title;
            this.descTv=descTv;
            oneButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored while the wheel reports it is animating. The second
                    // argument is 1 here and 10 from the ten button.
                    if(!lotteryView.isShowAnim){
                        welfareDataRequestListener.RequestWelfareReward(0,1);
                    }
                }
            });
            tenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!lotteryView.isShowAnim){
                        welfareDataRequestListener.RequestWelfareReward(0,10);
                    }
                }
            });

        }
        /**
         * Rewrites the shared heading views with this wheel's text; both strings are null until
         * parseData has run, so the heading shows blank before that.
         */
        public void refreshActivityTips(){
            title.setText(active_title);
            descTv.setText(active_rule);
        }
        /**
         * Shows the value without storing it, so a later updateNums() call shows myKeyNums again;
         * callers that want the count to stick must set myKeyNums too.
         */
        public void updateNums(int value){
            keyNums.setText(""+value);
        }
        public void updateNums(){
            keyNums.setText(""+myKeyNums);
        }

        /**
         * Lists each winner as one line naming the role, the featured prize and the time, joined
         * by newlines with none after the last line; two winners give two lines. Nothing is
         * written before the first parseData, because superBean is still null.
         */
        public void updateWinningList(JSONArray winners) throws JSONException {
            if(superBean!=null){
                StringBuilder stringBuilder=new StringBuilder();
                for (int i = 0; i < winners.length(); i++) {
                    JSONObject jsonObject=winners.getJSONObject(i);
                    stringBuilder.append("玩家 ").append(jsonObject.getString("role_name")).append(" 获得").append(superBean.getName()).append(jsonObject.getString("get_time"));
                    if(i<winners.length()-1){
                        stringBuilder.append("\n");
                    }
                }
                desc.setText(stringBuilder.toString());
            }
        }

        /**
         * Rebuilds the wheel from one response: ordinary items go to propList, the featured item
         * goes to superBean, and the key count is taken from "user_welfare_nums".
         */
        public void parseData(JSONObject jsonObject) throws JSONException {
            // propList is cleared up front, but the wheel is redrawn only at the end, so a throw
            // partway leaves the list partly filled and the wheel unchanged.
            propList.clear();
            active_title=jsonObject.getString("active_title");
            active_rule=jsonObject.getString("active_rule");
            title.setText(active_title);
            descTv.setText(active_rule);
            WelfareItemBean tempBean;
            // Reset before the loop, so a response with no featured item still passes a non-null,
            // empty bean to the wheel.
            superBean=new WelfareItemBean();
            JSONArray items=jsonObject.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                tempBean=new WelfareItemBean();
                JSONObject item=items.getJSONObject(i);
                tempBean.setMid(item.get("mid"));
                tempBean.setBind(item.getInt("bind"));
                tempBean.setAmount(item.getInt("amount"));
                tempBean.setName(item.getString("name"));
                tempBean.setIcon(item.getString("icon"));
                tempBean.setIs_super(item.getString("is_super"));
                // Items whose is_super is "0" go on the wheel. Any other value makes the item the
                // featured one, and if several qualify the last one wins.
                if("0".equals(tempBean.getIs_super())){
                    propList.add(tempBean);
                }else{
                    superBean=tempBean;
                }
            }
            // The server count replaces myKeyNums, discarding any keys added locally since the
            // last parse.
            myKeyNums=jsonObject.getInt("user_welfare_nums");
            keyNums.setText(""+jsonObject.getInt("user_welfare_nums"));

            lotteryView.ShowProp(propList,superBean);
            refreshActivityTips();
        }
    }
    /**
     * Drives the cjzp wheel: draws are requested with type 1. The progress bar shows
     * use_superwelfare_nums as a share of the selected extra item's nums, and tapping the bar
     * calls RequestGetSuperProp.
     */
    public static class SuperWelfareController{
        public int myKeyNums;
        private String active_title;
        private String active_rule;


        public LotteryView lotteryView;
        private ResourcesProgressBar progressBar;
        private TextView title;
        private TextView descTv;
        private Button oneButton;
        private Button tenButton;
        private TextView desc;
        private TextView keyNums;
        private List<WelfareItemBean> propList=new ArrayList<WelfareItemBean>();
        /**
         * Entries from "extra_items"; they are turned into the reward text below the wheel rather
         * than placed on it.
         */
        private List<WelfareItemBean> extraList=new ArrayList<WelfareItemBean>();
        private WelfareItemBean superbean;
        private Activity activity;
        private View ContentView;
        WelfareDataRequestListener welfareDataRequestListener;
        /**
         * Last value passed to updateProgress.
         */
        private int use_superwelfare_nums;

        public List<WelfareItemBean> getPropList() {
            return propList;
        }

        public SuperWelfareController(Activity activity, View contentView, TextView title, TextView descTv, WelfareDataRequestListener welfareDataRequestListener) {
            this.activity = activity;
            ContentView = contentView;
            this.welfareDataRequestListener = welfareDataRequestListener;
            lotteryView= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_cjzp_lottery"));
            desc= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_cjzp_rewardmessage_otherporp"));
            keyNums= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_cjzp_keynum"));
            oneButton= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_cjzp_onebutton"));
            tenButton= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_cjzp_tenbutton"));
            progressBar= contentView.findViewById(MResource.getIdByName(activity,"id","gm_resources_cjzp_progressbar"));
            this.title=title;
            this.descTv=descTv;
            oneButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!lotteryView.isShowAnim){
                        welfareDataRequestListener.RequestWelfareReward(1,1);
                    }
                }
            });
            tenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!lotteryView.isShowAnim){
                        welfareDataRequestListener.RequestWelfareReward(1,10);
                    }
                }
            });
            // Tapping the progress bar calls RequestGetSuperProp; unlike the draw buttons, it
            // makes no animation check.
            progressBar.setmListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    welfareDataRequestListener.RequestGetSuperProp();
                }
            });

        }
        public void refreshActivityTips(){
            title.setText(active_title);
            descTv.setText(active_rule);
        }
        /**
         * Unlike the flzp parse, every entry of "items" goes on the wheel, with no is_super split.
         * It also requires "extra_items", "user_superwelfare_nums", "select_extra_items" and
         * "use_superwelfare_nums"; a missing one throws JSONException partway, leaving the views
         * updated so far as they are.
         */
        public void parseData(JSONObject jsonObject) throws JSONException {
            propList.clear();
            extraList.clear();
            JSONArray items;
            JSONObject item;
            WelfareItemBean tempBean;
            active_title=jsonObject.getString("active_title");
            active_rule=jsonObject.getString("active_rule");
            items=jsonObject.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                tempBean=new WelfareItemBean();
                item=items.getJSONObject(i);
                tempBean.setMid(item.get("mid"));
                tempBean.setBind(item.getInt("bind"));
                tempBean.setAmount(item.getInt("amount"));
                tempBean.setName(item.getString("name"));
                tempBean.setIcon(item.getString("icon"));
                propList.add(tempBean);
            }
            items=jsonObject.getJSONArray("extra_items");
            StringBuilder stringBuilder=new StringBuilder();
            for (int i = 0; i < items.length(); i++) {
                tempBean=new WelfareItemBean();
                item=items.getJSONObject(i);
                if(item==null){
                    return;
                }
                tempBean.setMid(item.get("mid"));
                tempBean.setBind(item.getInt("bind"));
                tempBean.setAmount(item.getInt("amount"));
                tempBean.setName(item.getString("name"));
                tempBean.setIcon(item.getString("icon"));
                tempBean.setNums(item.getString("nums"));
                extraList.add(tempBean);
                // Each extra item becomes one line built from nums, name and amount: nums "30",
                // name X and amount 1 give 抽奖30次 必得Xx1. Lines are joined by newlines with none
                // after the last.
                stringBuilder.append("抽奖").append(tempBean.getNums()).append("次 必得").append(tempBean.getName()).append("x").append(tempBean.getAmount());
                if(i!=items.length()-1){
                    stringBuilder.append("\n");
                }
            }
            // The server count replaces myKeyNums, discarding keys added locally since the last
            // parse.
            myKeyNums=jsonObject.getInt("user_superwelfare_nums");
            keyNums.setText(""+jsonObject.getInt("user_superwelfare_nums"));
            desc.setText(stringBuilder.toString());
            // The selected extra item becomes superbean; its nums is the divisor in
            // updateProgress, so it must be a numeric string.
            item=jsonObject.getJSONObject("select_extra_items");
            superbean=new WelfareItemBean();
            superbean.setMid(item.get("mid"));
            superbean.setBind(item.getInt("bind"));
            superbean.setAmount(item.getInt("amount"));
            superbean.setName(item.getString("name"));
            superbean.setIcon(item.getString("icon"));
            superbean.setNums(item.getString("nums"));

            lotteryView.ShowProp(propList,superbean);
            progressBar.setIconBitmap(superbean);
            refreshActivityTips();
            // Runs last because it divides by superbean's nums, which is only set just above.
            updateProgress(jsonObject.getInt("use_superwelfare_nums"));



        }
        public void updateNums(int value){
            keyNums.setText(""+value);
        }
        public void updateNums(){
            keyNums.setText(""+myKeyNums);
        }

        /**
         * Stores the used count and sets the bar to its whole-number percentage of superbean's
         * nums. The float cast stops the division from truncating: 3 used of "10" gives 0.3, times
         * 100 is 30, where int division would give 0. It requires parseData to have run, since
         * superbean is null before that.
         */
        public void updateProgress(int nums) {
            use_superwelfare_nums=nums;
            progressBar.setProgress((int)(((float)use_superwelfare_nums/ Integer.parseInt(superbean.getNums()))*100));


        }

    }





}
