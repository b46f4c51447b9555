/*
 * Shows the details of one promotional activity, identified by the release id and type sign passed
 * in the launching intent, and lets the shop sign up for it. onCreate binds the views and starts
 * an asynchronous detail fetch, and setActivityDetail fills the screen from the returned model. It
 * also stores that model and its rulecreator, which the join flow reads later. A join click
 * branches on the type sign and rulecreator. When rulecreator is "1" a dialog collects the shop's
 * own values and its callback (newUserDoSomething or doSomething) submits them; otherwise
 * platformCommit submits the platform's values, and type "3" hands off to
 * DiscountGoodsSetActivity. Until the fetch returns, baseJoinActivityModel stays null, and onClick
 * checks this before any submission path.
 */
package com.allezo.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allezo.business.R;
import com.allezo.business.model.JoinActivityModel;
import com.allezo.business.model.NewUserModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.net.GetJoinActivityDetailAsyncTask;
import com.allezo.business.net.JoinActivityAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;
import com.allezo.business.view.ActivityDialog;
import com.allezo.business.view.NewUserDialog;

/**
 * 活动详情页面
 */
public class ActivityDetailActivity  extends BaseActivity implements
        View.OnClickListener, NewUserDialog.NewUserToDoListener,ActivityDialog.ToDoListener {

    private AppCompatTextView activity_type_title;
    private AppCompatTextView activity_type; //活动类型
    private AppCompatTextView entry_begin_time; //活动报名起始时间
    private AppCompatTextView entry_end_time; //活动报名结束时间
    private AppCompatTextView begin_time; //活动起始时间
    private AppCompatTextView end_time; //活动结束时间
    private AppCompatTextView subsidy_type; //补贴类型
    private AppCompatTextView activity_agreement; //活动协议
    private AppCompatTextView discountruledetail_info; //优惠明细
    private AppCompatButton joinBtn; //参加活动
    private ImageView title_left_img;
    private LinearLayout subsidy_one; //补贴类型1
    private LinearLayout subsidy_two; //补贴类型2
    private AppCompatTextView subsidy_onetxt;
    private AppCompatTextView subsidy_twotxt;


    /**
     * Holds the fetched detail and stays null until the fetch callback delivers a non-null model.
     * onClick treats null as "detail not loaded". platformCommit reads its times and discount rule
     * without further checks, which is safe only because onClick guards the model first.
     */
    private JoinActivityModel baseJoinActivityModel = null;
    /**
     * Type sign from the intent, compared as a string throughout: "1" new-user reduction, "2"
     * spend-threshold reduction, "3" goods discount. Any other value produces no type label and no
     * action on join.
     */
    private String activitytypesign;
    /**
     * Release id from the intent, used both for the detail fetch and for every join submission.
     */
    private String activityreleaseid;
    /**
     * Copied from the fetched model in setActivityDetail. "1" routes joining through a shop-side
     * dialog, any other value submits the platform's rule as is. Only "0" makes the platform's
     * discount detail visible on screen.
     */
    private String rulecreator;

    /**
     * Created anew on each new-user join click. Its confirm result arrives in newUserDoSomething.
     */
    private NewUserDialog newUserDialog;
    /**
     * Created anew on each spend-threshold join click. It stays null if joining went straight to
     * platformCommit, which is why that callback null-checks it.
     */
    private ActivityDialog activityDialog;


    /**
     * The order of steps matters. The extras must be read before initData sends activityreleaseid.
     * The layout must be set before any view lookup. initView must run before initData so that the
     * fetch callback finds the text views already bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are read from the launching intent; later steps depend on the type sign and
        // release id found here.
        activitytypesign = getIntent().getExtras().getString("activitytypesign");
        activityreleaseid = getIntent().getExtras().getString("activityreleaseid");
        setContentView(R.layout.activity_detail_main);

        initBaseView();

        setClickListener(this);

        initView();

        initData();
    }

    /**
     * Binds every view that setActivityDetail writes to. Only the join button and the back image
     * are routed to this class's onClick.
     */
    private void initView() {
        setTitleText("活动详情");
        showLeftImg(R.drawable.bbs_return);
        activity_type_title = (AppCompatTextView) findViewById(R.id.activity_type_title);
        activity_type = (AppCompatTextView) findViewById(R.id.activity_type);
        entry_begin_time = (AppCompatTextView) findViewById(R.id.entry_begin_time);
        entry_end_time = (AppCompatTextView) findViewById(R.id.entry_end_time);
        begin_time = (AppCompatTextView) findViewById(R.id.begin_time);
        end_time = (AppCompatTextView) findViewById(R.id.end_time);
        subsidy_type = (AppCompatTextView) findViewById(R.id.subsidy_type);
        activity_agreement = (AppCompatTextView) findViewById(R.id.activity_agreement);
        discountruledetail_info = (AppCompatTextView) findViewById(R.id.discountruledetail_info);

        joinBtn = (AppCompatButton) findViewById(R.id.activity_join_btn);
        joinBtn.setOnClickListener(this);
        title_left_img = (ImageView)findViewById(R.id.title_left_img);
        title_left_img.setOnClickListener(this);

        subsidy_one = (LinearLayout) findViewById(R.id.subsidy_one);
        subsidy_two = (LinearLayout) findViewById(R.id.subsidy_two);
        subsidy_onetxt = (AppCompatTextView) findViewById(R.id.subsidy_onetxt);
        subsidy_twotxt = (AppCompatTextView) findViewById(R.id.subsidy_twotxt);
    }

    /**
     * Fires the detail request once per screen creation. A null result is ignored, so
     * baseJoinActivityModel stays null and a later join click shows the load-failure toast instead
     * of submitting.
     */
    private void initData() {
        //获取活动详情
        GetJoinActivityDetailAsyncTask getJoinActivityDetailAsyncTask = new GetJoinActivityDetailAsyncTask(this,activityreleaseid);
        getJoinActivityDetailAsyncTask.setJoinActivityDetailListener(new GetJoinActivityDetailAsyncTask.JoinActivityDetailListener() {
            @Override
            public void joinActivityDetailResult(JoinActivityModel joinActivityModel) {
                if(joinActivityModel != null){
                    setActivityDetail(joinActivityModel);
                }
            }
        });
        getJoinActivityDetailAsyncTask.execute();
    }

    /**
     * Handles only the join button and the back arrow; any other view id falls through to default
     * and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_join_btn:
                //参加活动
               if((Tools.getNetWrokState(this)) == NET_WORK_NOCONNECT){
                   Tools.showToast(this, "网络不给力，请检查网络");
               }else if(baseJoinActivityModel == null){  //详情未取到
                   Tools.showToast(this, "获取数据失败，请检查网络连接!");
               }else{
                   // Spend-threshold activity: when rulecreator is "1", the dialog is seeded with
                   // the activity's begin and end times, and its confirmation comes back through
                   // doSomething. Any other rulecreator submits the platform rule directly.
                   if(activitytypesign.equals("2")){  //满额立减
                       if(rulecreator != null && rulecreator.equals("1")){
                           activityDialog = new ActivityDialog(this,R.style.myDialogTheme, baseJoinActivityModel.getBegintime(), baseJoinActivityModel.getEndtime(),null);
                           activityDialog.setToDoListener(this);
                           activityDialog.show();
                       }else{
                            platformCommit();
                       }

                   }else if(activitytypesign.equals("1")){  //新用户立减
                       // New-user activity: the same split as above, with the confirmation coming
                       // back through newUserDoSomething.
                       if(rulecreator != null && rulecreator.equals("1")){
                           newUserDialog = new NewUserDialog(this, R.style.myDialogTheme, baseJoinActivityModel.getBegintime(), baseJoinActivityModel.getEndtime(),null);
                           newUserDialog.setNewUserToDoListener(this);
                           newUserDialog.show();
                       }else{
                           platformCommit();
                       }
                   }else if(activitytypesign.equals("3")){    //商品折扣
                       // Goods-discount joining is not submitted here. All needed fields plus flag
                       // "0" go to the goods-setup screen, and this screen finishes so Back does
                       // not return to it.
                       Intent intent = new Intent(ActivityDetailActivity.this,DiscountGoodsSetActivity.class);
                       intent.putExtra("activitytypesign",activitytypesign);
                       intent.putExtra("activityreleaseid",activityreleaseid);
                       intent.putExtra("begintime",baseJoinActivityModel.getBegintime());
                       intent.putExtra("endtime",baseJoinActivityModel.getEndtime());
                       intent.putExtra("discountruledetail",baseJoinActivityModel.getDiscountruledetail());
                       intent.putExtra("rulecreator",rulecreator);
                       intent.putExtra("flag","0");
                       startActivity(intent);
                       finish();
                   }
               }

                break;
            case R.id.title_left_img:
                finish();
                break;

            default:
                break;
        }
    }


    //活动详情赋值
    private void setActivityDetail(JoinActivityModel joinActivityModel){

        // Storing the model is what enables the join button's submission paths.
        baseJoinActivityModel = joinActivityModel;

        // Captured here so onClick and platformCommit can branch on it without re-reading the
        // model.
        rulecreator = joinActivityModel.getRulecreator();

        activity_type_title.setText(joinActivityModel.getName()); //活动名称

        if(activitytypesign.equals("1")){
            activity_type.setText("活动类型：新用户立减"); //活动类型
        }

        if(activitytypesign.equals("2")){
            activity_type.setText("活动类型：满额立减"); //活动类型
        }

        if(activitytypesign.equals("3")){
            activity_type.setText("活动类型：商品折扣"); //活动类型
        }

        entry_begin_time.setText(joinActivityModel.getEntrybegintime()); //活动报名起始时间
        entry_end_time.setText(joinActivityModel.getEntryendtime()); //活动报名结束时间
        begin_time.setText(joinActivityModel.getBegintime()); //活动起始时间
        end_time.setText(joinActivityModel.getEndtime()); //活动结束时间

        //补贴类型
        // 0：无补贴，1：比例补贴，2：扣点优惠
        if(joinActivityModel.getSubsidytypesign().equals("0")) {  //无补贴
            subsidy_type.setText("无补贴");
            //隐藏补贴显示
            subsidy_one.setVisibility(View.GONE);
            subsidy_two.setVisibility(View.GONE);
        }

        if(joinActivityModel.getSubsidytypesign().equals("1")) {  //比例补贴
            subsidy_type.setText("比例补贴");
            //显示补贴1
            subsidy_one.setVisibility(View.VISIBLE);
            subsidy_two.setVisibility(View.GONE);

            // Falls back to "0%" when the amount is null. For example, an amount of "15" is shown
            // as "15%".
            String subsidy1 = "0%";
            if(joinActivityModel.getSubsidyamount() != null){
                subsidy1 = joinActivityModel.getSubsidyamount() + "%";
            }
            subsidy_onetxt.setText("减免额度的设定比例，由平台补贴比例："+ subsidy1);
        }

        if(joinActivityModel.getSubsidytypesign().equals("2")) {  //扣点优惠
            subsidy_type.setText("扣点优惠");
            //显示补贴2
            subsidy_one.setVisibility(View.GONE);
            subsidy_two.setVisibility(View.VISIBLE);

            String subsidy2 = "0%";
            if(joinActivityModel.getSubsidyamount() != null){
                subsidy2 = joinActivityModel.getSubsidyamount()+ "%";
            }
            subsidy_twotxt.setText("对参与活动的商家扣点立减："+ subsidy2);
        }

        //------优惠明细显示-------
        //根据活动的不同，拼接不同的格式
        if(rulecreator.equals("0")){  //显示平台期望的信息
           // The platform's expected discount is shown only for rulecreator "0"; the text format
           // depends on the activity type.
           discountruledetail_info.setVisibility(View.VISIBLE);
            if(activitytypesign.equals("3")){   //用户折扣率
                // The detail value is divided by ten for display. For example, "85" parses to 85.0
                // and is shown as 8.5 折.
                discountruledetail_info.setText("商品折扣：所参加商品 "+Float.parseFloat(joinActivityModel.getDiscountruledetail())/10+" 折");
            }else if(activitytypesign.equals("2")){ //满额立减优惠，梯度以";"分隔，每档为"满额,减额"
                if(joinActivityModel.getDiscountruledetail() != null && !joinActivityModel.getDiscountruledetail().equals("")){
                    String[] discount1 = null;
                    String[] discount2 = null;
                    String[] discount3 = null;
                    // Tiers are split on ";" and each tier on ",". For example, "100,10;200,25"
                    // gives two tiers and the text 订单优惠：满100元减10元，满200减25元；. Only one to three
                    // tiers produce text; any other count leaves the view's text unchanged.
                    String[] discount0 = joinActivityModel.getDiscountruledetail().split(";");
                    if(discount0.length == 1){
                        discount1 = discount0[0].split(",");
                        discountruledetail_info.setText("订单优惠：满"+discount1[0] + "元减" + discount1[1] + "元；");
                    }

                    if(discount0.length == 2){
                        discount1 = discount0[0].split(",");
                        discount2 = discount0[1].split(",");
                        discountruledetail_info.setText("订单优惠：满"+discount1[0]+"元减" + discount1[1]+"元，满"+ discount2[0] +"减" + discount2[1] +  "元；");
                    }

                    if(discount0.length == 3){
                        discount1 = discount0[0].split(",");
                        discount2 = discount0[1].split(",");
                        discount3 = discount0[2].split(",");
                        discountruledetail_info.setText("订单优惠：满"+discount1[0]+"元减" + discount1[1]+"元，满"+ discount2[0] +"减" + discount2[1] + "元；满"+discount3[0] + "减" + discount3[1] + "元；");
                    }
                }
            }else if(activitytypesign.equals("1")){   //新用户立减
                // The new-user amount is shown as the raw detail string followed by 元.
                discountruledetail_info.setText("新用户立减："+joinActivityModel.getDiscountruledetail()+ "元");
            }
        }else{
            // Hidden for any rulecreator other than "0", because the shop sets the values itself
            // through a dialog.
            discountruledetail_info.setVisibility(View.GONE); //商家自定义，不显示
        }


        //活动协议
        if(joinActivityModel.getAgreement() != null){
            // The agreement is rendered as HTML markup. A null agreement leaves the view's
            // existing text in place.
            activity_agreement.setText(Html.fromHtml(joinActivityModel.getAgreement()));
        }


    }

    //新用户立减确定回调
    @Override
    public void newUserDoSomething(NewUserModel newUserModel) {
        // The dialog is dismissed before submitting. The success branch below dismisses it again,
        // so the second call acts on an already dismissed dialog.
        newUserDialog.dismiss();
        //根据商家设定的优惠，拼接用户端显示的优惠明细
        String activitytitle = "新用户立减：新用户立减"+newUserModel.getMoney()+"元；";
        // 请求后台添加参加活动信息
        JoinActivityAsyncTask joinActivityAsyncTask = new JoinActivityAsyncTask(this,activityreleaseid,activitytypesign, XFJYUtils.loginInfoModel.getShopkey(),newUserModel.getBegintime(),newUserModel.getEndtime(),newUserModel.getMoney(),activitytitle,null);
        joinActivityAsyncTask.setJoinActivityListener(new JoinActivityAsyncTask.JoinActivityListener() {
            @Override
            public void joinActivityResult(ResultModel resultModel) {
                if (resultModel != null) {
                    // Result code "0" means success, which closes this screen. Any other code
                    // shows the server's description and keeps the screen open so the user can
                    // retry.
                    if (resultModel.getResultcode().equals("0")){
                        newUserDialog.dismiss();
                        Tools.showToast(getApplication(),"新用户立减活动申请成功!");
                        finish();
                    } else {
                        Tools.showToast(getApplication(),resultModel.getResultdesc());
                    }
                } else {
                    Tools.showToast(getApplication(), "获取数据失败，请检查网络连接!");
                }
            }
        });

        joinActivityAsyncTask.execute();
    }

    //平台设定直接提交
    public void platformCommit(){
        //根据平台设定的优惠，拼接用户端显示的优惠明细
        JoinActivityAsyncTask joinActivityAsyncTask = null;

        // The new-user title embeds the platform's detail value directly as the amount.
        if(activitytypesign.equals("1")){ //新用户立减
            String activitytitle = "新用户立减：新用户立减"+baseJoinActivityModel.getDiscountruledetail()+"元；";
            joinActivityAsyncTask = new JoinActivityAsyncTask(this,activityreleaseid,activitytypesign, XFJYUtils.loginInfoModel.getShopkey(),baseJoinActivityModel.getBegintime(),baseJoinActivityModel.getEndtime(),baseJoinActivityModel.getDiscountruledetail(),activitytitle,null);
        }

        // Starts with an empty tier array, so a null or empty rule skips all three length checks
        // and leaves the task null. Each tier count from one to three builds the same request;
        // only the display title differs.
        if(activitytypesign.equals("2")){     //满额立减
            String activitytitle = "";
            String[] discount0 = new String[0];
            String[] discount1 = null;
            String[] discount2 = null;
            String[] discount3 = null;
            if(baseJoinActivityModel.getDiscountruledetail() != null && !baseJoinActivityModel.getDiscountruledetail().equals("")){
                discount0 = baseJoinActivityModel.getDiscountruledetail().split(";");
            }

            if(discount0.length == 1){
                discount1 = discount0[0].split(",");
                // The title gets the 满额立减：店铺订单 prefix, unlike the on-screen detail text built in
                // setActivityDetail.
                activitytitle = "满额立减：店铺订单满"+discount1[0] + "元减" + discount1[1] + "元；";
                joinActivityAsyncTask =new JoinActivityAsyncTask(this,activityreleaseid,activitytypesign, XFJYUtils.loginInfoModel.getShopkey(),baseJoinActivityModel.getBegintime(),baseJoinActivityModel.getEndtime(),baseJoinActivityModel.getDiscountruledetail(),activitytitle,null);

            }

            if(discount0.length == 2){
                discount1 = discount0[0].split(",");
                discount2 = discount0[1].split(",");
                activitytitle = "满额立减：店铺订单满"+discount1[0]+"元减" + discount1[1]+"元，满"+ discount2[0] +"减" + discount2[1] +  "元；";
                joinActivityAsyncTask =new JoinActivityAsyncTask(this,activityreleaseid,activitytypesign, XFJYUtils.loginInfoModel.getShopkey(),baseJoinActivityModel.getBegintime(),baseJoinActivityModel.getEndtime(),baseJoinActivityModel.getDiscountruledetail(),activitytitle,null);
            }

            if(discount0.length == 3){
                discount1 = discount0[0].split(",");
                discount2 = discount0[1].split(",");
                discount3 = discount0[2].split(",");
                activitytitle = "满额立减：店铺订单满"+discount1[0]+"元减" + discount1[1]+"元，满"+ discount2[0] +"减" + discount2[1] + "元；满"+discount3[0] + "减" + discount3[1] + "元；";
                joinActivityAsyncTask = new JoinActivityAsyncTask(this,activityreleaseid,activitytypesign, XFJYUtils.loginInfoModel.getShopkey(),baseJoinActivityModel.getBegintime(),baseJoinActivityModel.getEndtime(),baseJoinActivityModel.getDiscountruledetail(),activitytitle,null);
            }

        }else if(activitytypesign.equals("3")){  //商品折扣
            // Unlike the on-screen text, the title uses the raw detail string without dividing it
            // by ten.
            String activitytitle = "折扣商品：活动商品最低"+baseJoinActivityModel.getDiscountruledetail()+"折起；";
            joinActivityAsyncTask = new JoinActivityAsyncTask(this,activityreleaseid,activitytypesign, XFJYUtils.loginInfoModel.getShopkey(),baseJoinActivityModel.getBegintime(),baseJoinActivityModel.getEndtime(),baseJoinActivityModel.getDiscountruledetail(),activitytitle,null);
        }

        //平台未设置一到三档满减梯度时不提交
        if(joinActivityAsyncTask == null){
            return;
        }

        // The same success, failure and null handling as in the other submissions. Here success
        // also dismisses the threshold dialog if one was opened.
        joinActivityAsyncTask.setJoinActivityListener(new JoinActivityAsyncTask.JoinActivityListener() {
            @Override
            public void joinActivityResult(ResultModel resultModel) {
                if (resultModel != null) {
                    if (resultModel.getResultcode().equals("0")){
                        // activityDialog is null when joining went straight here without a dialog
                        // ever being created.
                        if(activityDialog != null){
                            activityDialog.dismiss();
                        }

                        Tools.showToast(getApplication(),"您的申请已提交成功!");
                        finish();
                    } else {
                        Tools.showToast(getApplication(),resultModel.getResultdesc());
                    }
                } else {
                    Tools.showToast(getApplication(), "获取数据失败，请检查网络连接!");
                }
            }
        });

        joinActivityAsyncTask.execute();
    }


    //满额立减确定回调
    @Override
    public void doSomething(NewUserModel discountModel) {
        // Dismissed first, so the dialog is closed even when the tier string turns out to be
        // unusable and nothing is submitted.
        activityDialog.dismiss();
        JoinActivityAsyncTask joinActivityAsyncTask = null;
        //根据商家设定的优惠，拼接用户端显示的优惠明细
        if(discountModel.getMoney() != null){
            // The dialog's money string uses the same tier format as the platform rule: tiers
            // separated by ";", each tier as amount and reduction separated by ",".
            String[] discount0 = discountModel.getMoney().split(";");
            String activitytitle = "";
            String[] discount1 = null;
            String[] discount2 = null;
            String[] discount3 = null;

            if(discount0.length == 1){
                discount1 = discount0[0].split(",");
                activitytitle = "满额立减：店铺订单满"+discount1[0] + "元减" + discount1[1] + "元；";
                // Submits the dialog's begin and end times and its raw tier string; only the title
                // is derived from the parsed tiers.
                joinActivityAsyncTask =new JoinActivityAsyncTask(this,activityreleaseid,activitytypesign, XFJYUtils.loginInfoModel.getShopkey(),discountModel.getBegintime(),discountModel.getEndtime(),discountModel.getMoney(),activitytitle,null);

            }

            if(discount0.length == 2){
                discount1 = discount0[0].split(",");
                discount2 = discount0[1].split(",");
                activitytitle = "满额立减：店铺订单满"+discount1[0]+"元减" + discount1[1]+"元，满"+ discount2[0] +"减" + discount2[1] +  "元；";
                joinActivityAsyncTask =new JoinActivityAsyncTask(this,activityreleaseid,activitytypesign, XFJYUtils.loginInfoModel.getShopkey(),discountModel.getBegintime(),discountModel.getEndtime(),discountModel.getMoney(),activitytitle,null);

            }

            if(discount0.length == 3){
                discount1 = discount0[0].split(",");
                discount2 = discount0[1].split(",");
                discount3 = discount0[2].split(",");
                activitytitle = "满额立减：店铺订单满"+discount1[0]+"元减" + discount1[1]+"元，满"+ discount2[0] +"减" + discount2[1] + "元；满"+discount3[0] + "减" + discount3[1] + "元；";
                joinActivityAsyncTask = new JoinActivityAsyncTask(this,activityreleaseid,activitytypesign, XFJYUtils.loginInfoModel.getShopkey(),discountModel.getBegintime(),discountModel.getEndtime(),discountModel.getMoney(),activitytitle,null);
            }
        }else{
            // A null money string means no tiers were set, so the user is prompted and the task
            // stays null, which triggers the early return below. A tier count above three also
            // leaves the task null, but without a prompt.
            Tools.showToast(getApplication(),"请设置满减梯度!");
        }

        //未设置有效的满减梯度时不提交
        if(joinActivityAsyncTask == null){
            return;
        }

        // Success closes the screen. A failure code shows the server text; a null result shows the
        // network message.
        joinActivityAsyncTask.setJoinActivityListener(new JoinActivityAsyncTask.JoinActivityListener() {
            @Override
            public void joinActivityResult(ResultModel resultModel) {
                if (resultModel != null) {
                    if (resultModel.getResultcode().equals("0")){
                        Tools.showToast(getApplication(),"商家满额立减活动申请成功!");
                        finish();
                    } else {
                        Tools.showToast(getApplication(),resultModel.getResultdesc());
                    }
                } else {
                    Tools.showToast(getApplication(), "获取数据失败，请检查网络连接!");
                }
            }
        });

        joinActivityAsyncTask.execute();
    }
}
