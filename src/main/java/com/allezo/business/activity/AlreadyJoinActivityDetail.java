/*
 * Shows the details of an activity the shop has already joined and lets the shop edit, resubmit,
 * cancel or end it. onCreate reads the release id, type sign, audit state and id from the intent
 * extras. onResume loads the detail through AlreadyJoinActivityDetailAsyncTask, and setDetailInfo
 * fills the views and chooses which buttons show from the audit state, the rule creator and the
 * type sign. A click opens a confirm dialog, an edit dialog or another screen, and the dialogs
 * call back into doSomething(), doSomething(NewUserModel) or newUserDoSomething, which send the
 * change through a network task. Those handlers share the loaded model, rulecreator and a
 * NewUserModel seeded from it, so they expect a completed load; each update, cancel or close that
 * returns result code "0" closes the screen.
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
import com.allezo.business.model.AlreadyJoinDetailModel;
import com.allezo.business.model.NewUserModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.net.AlreadyJoinActivityDetailAsyncTask;
import com.allezo.business.net.CancelActivityAsyncTask;
import com.allezo.business.net.CloseActivityAsyncTask;
import com.allezo.business.net.UpdateActivityRuleAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;
import com.allezo.business.view.ActivityDialog;
import com.allezo.business.view.CustomDialog;
import com.allezo.business.view.NewUserDialog;

/**
 * 已参与活动的详情界面
 */
public class AlreadyJoinActivityDetail extends BaseActivity implements View.OnClickListener,NewUserDialog.NewUserToDoListener,ActivityDialog.ToDoListener,CustomDialog.ToDoListener{
	/**
	 * Text views filled by setDetailInfo; limittimes holds the usage limit, which is shown only
	 * for approved new-user activities.
	 */
	private AppCompatTextView activity_type_title,activity_type,entry_begin_time,entry_end_time,begin_time,end_time,subsidy_type,
		verify_status,activity_agreement,discount_describe,discount_tip,remark,limittimes;
	/**
	 * activityreleaseid, activitytypesign, auditstate and id come from the intent in onCreate and
	 * never change; rulecreator is replaced on each load, and when it equals "1" resubmission
	 * opens an editor instead of resending the stored rule.
	 */
	private String activityreleaseid,activitytypesign,auditstate,rulecreator,id;
	private ImageView title_left_img;
	/**
	 * Containers switched on and off as a group: not_pass_layout carries the rejection remark,
	 * subsidy_one and subsidy_two carry the text for subsidy signs "1" and "2", and limittimes_li
	 * carries the usage limit.
	 */
	private LinearLayout not_pass_layout,shop_button_layout,subsidy_one,subsidy_two,limittimes_li;
	/**
	 * Every button here routes to onClick; which ones are visible is decided by setDetailInfo, and
	 * until then it comes from the layout.
	 */
	private AppCompatButton reset_btn,cancel_btn,shop_finish_btn,view_btn,finish_btn,apply_btn;
    private AppCompatTextView subsidy_onetxt,subsidy_twotxt;		//补贴


    /**
     * Dialogs are kept as fields so the callbacks can dismiss the instance that is currently
     * showing.
     */
    private NewUserDialog newUserDialog;
    /**
     * Seeded by setDetailInfo with the loaded begin time, end time and rule detail; handed as
     * starting values to both edit dialogs and to DiscountGoodsSetActivity.
     */
    private NewUserModel baseNewUserModel;

    /**
     * activityDialog edits full-reduction tiers and is dismissed in doSomething(NewUserModel);
     * customDialog is the yes/no confirm dismissed in doSomething().
     */
    private ActivityDialog activityDialog;
    private CustomDialog customDialog;

    /**
     * Paging window for the detail request; currentPage is never changed in this class, so
     * initData always asks for rows 1 to 20.
     */
    private int currentPage = 0;		//当前页
    private int dataNum = 20;	//每次刷新条数
    private int fromNum = 0;		//请求获取分页信息开始行数
    private int toNum = 0;//请求获取分页信息结束行数


    /**
     * Null until the first load completes; reset, apply, view and every confirm callback read it,
     * so they assume the detail has been loaded.
     */
    private AlreadyJoinDetailModel baseAlreadyJoinDetailModel = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// auditstate and activitytypesign are later compared with equals on the value itself, so
		// both extras must be present.
		activitytypesign = getIntent().getExtras().getString("activitytypesign");
        activityreleaseid = getIntent().getExtras().getString("activityreleaseid");
        auditstate=getIntent().getExtras().getString("auditstate");
        id=getIntent().getExtras().getString("id");
		setContentView(R.layout.already_join_activity_detail);
		initBaseView();
		setClickListener(this);
		// No data is requested here; onResume runs after onCreate and performs the first load.
		initView();
	}
	
	/**
	 * Binds each view once and makes this activity the listener for the back image and the six
	 * buttons.
	 */
	private void initView() {
		setTitleText("活动详情");
		showLeftImg(R.drawable.bbs_return);

        activity_type_title = (AppCompatTextView)findViewById(R.id.activity_type_title);
        activity_type = (AppCompatTextView)findViewById(R.id.activity_type);
        entry_begin_time = (AppCompatTextView)findViewById(R.id.entry_begin_time);
        entry_end_time = (AppCompatTextView)findViewById(R.id.entry_end_time);
        begin_time = (AppCompatTextView)findViewById(R.id.begin_time);
        end_time = (AppCompatTextView)findViewById(R.id.end_time);
        subsidy_type = (AppCompatTextView)findViewById(R.id.subsidy_type);
        verify_status = (AppCompatTextView)findViewById(R.id.verify_status);
        activity_agreement = (AppCompatTextView)findViewById(R.id.activity_agreement);
        discount_describe = (AppCompatTextView)findViewById(R.id.discount_describe);
		discount_tip = (AppCompatTextView)findViewById(R.id.discount_tip);
		not_pass_layout = (LinearLayout)findViewById(R.id.not_pass_layout);
		shop_button_layout = (LinearLayout)findViewById(R.id.shop_button_layout);
		title_left_img = (ImageView)findViewById(R.id.title_left_img);
		remark = (AppCompatTextView)findViewById(R.id.remark);
		reset_btn = (AppCompatButton)findViewById(R.id.reset_btn);
		cancel_btn = (AppCompatButton)findViewById(R.id.cancel_btn);
		view_btn = (AppCompatButton)findViewById(R.id.view_btn);
		shop_finish_btn = (AppCompatButton)findViewById(R.id.shop_finish_btn);
		finish_btn = (AppCompatButton)findViewById(R.id.finish_btn);
		apply_btn = (AppCompatButton)findViewById(R.id.apply_btn);
		shop_finish_btn.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
		reset_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		view_btn.setOnClickListener(this);
		title_left_img.setOnClickListener(this);
		apply_btn.setOnClickListener(this);
        subsidy_one = (LinearLayout)findViewById(R.id.subsidy_one);
        subsidy_two = (LinearLayout)findViewById(R.id.subsidy_two);
        limittimes_li = (LinearLayout)findViewById(R.id.limittimes_li);
        limittimes = (AppCompatTextView)findViewById(R.id.limittimes);
        subsidy_onetxt = (AppCompatTextView)findViewById(R.id.subsidy_onetxt);
        subsidy_twotxt = (AppCompatTextView)findViewById(R.id.subsidy_twotxt);
	}
	
	private void initData() {
		// Rows are 1-based and inclusive: page 0 with 20 per page gives fromNum 0*20+1 = 1 and
		// toNum 1+20-1 = 20.
		fromNum = (currentPage) * dataNum + 1;
		toNum = fromNum + dataNum - 1;
		// Besides the paging range, the request carries the release id, the logged-in shop key
		// from XFJYUtils.loginInfoModel and the id extra.
		AlreadyJoinActivityDetailAsyncTask alreadyJoinActivityDetailAsyncTask = new AlreadyJoinActivityDetailAsyncTask(this,activityreleaseid,
				XFJYUtils.loginInfoModel.getShopkey(),String.valueOf(fromNum),String.valueOf(toNum),id);
        alreadyJoinActivityDetailAsyncTask.setAlreadyJoinActivityDetailListener(new AlreadyJoinActivityDetailAsyncTask.AlreadyJoinActivityDetailListener() {
			@Override
			public void activityDetailResult(AlreadyJoinDetailModel model) {
				// A null model counts as a failed load, so a toast is shown and the screen closes
				// instead of displaying empty fields.
				if (model != null){
                    setDetailInfo(model);
				}else {
					Tools.showToast(AlreadyJoinActivityDetail.this, "获取活动详情失败，请检查网络连接！");
                    finish();
				}
			}
		});
        alreadyJoinActivityDetailAsyncTask.execute();
	}

	/**
	 * Fills the screen from one loaded model. Buttons are chosen in two steps: the audit state
	 * picks a group, then rulecreator "1" or, failing that, type sign "3" picks the layout inside
	 * it. Buttons a branch does not set keep whatever visibility they already had.
	 */
	private void setDetailInfo(AlreadyJoinDetailModel model) {
        // A new NewUserModel is built on every load, so the edit dialogs start from the values
        // just fetched.
        baseNewUserModel = new NewUserModel();
        baseNewUserModel.setBegintime(model.getBegintime());
        baseNewUserModel.setEndtime(model.getEndtime());
        baseNewUserModel.setMoney(model.getDiscountruledetail());
        baseAlreadyJoinDetailModel = model;
        // rulecreator may be null; every comparison below checks for null before calling equals.
        rulecreator = model.getRulecreator();
        // Hidden first so that, on a reload, the limit row only reappears when the approved
        // new-user case below switches it on.
        limittimes_li.setVisibility(View.GONE);
        // Audit state "0": creator "1" and type "3" both get cancel and reset, while any other
        // case gets a single finish_btn labelled as cancel.
        if(auditstate.equals("0")){
            verify_status.setText("未审核");
            if(rulecreator!=null && rulecreator.equals("1")){
                shop_button_layout.setVisibility(View.VISIBLE);
                finish_btn.setVisibility(View.GONE);
                cancel_btn.setVisibility(View.VISIBLE);
                shop_finish_btn.setVisibility(View.GONE);
                reset_btn.setVisibility(View.VISIBLE);
                apply_btn.setVisibility(View.GONE);
            }else{
                if(activitytypesign.equals("3")){
                    shop_button_layout.setVisibility(View.VISIBLE);
                    finish_btn.setVisibility(View.GONE);
                    cancel_btn.setVisibility(View.VISIBLE);
                    shop_finish_btn.setVisibility(View.GONE);
                    reset_btn.setVisibility(View.VISIBLE);
                    apply_btn.setVisibility(View.GONE);
                }else{
                    shop_button_layout.setVisibility(View.GONE);
                    finish_btn.setVisibility(View.VISIBLE);
                    finish_btn.setText("取消活动");
                }
            }
        }
        // Audit state "1" mirrors state "0" but does not set reset_btn or apply_btn.
        if(auditstate.equals("1")){
            verify_status.setText("审核中");
            if(rulecreator!=null && rulecreator.equals("1")){
                shop_button_layout.setVisibility(View.VISIBLE);
                cancel_btn.setVisibility(View.VISIBLE);
                shop_finish_btn.setVisibility(View.GONE);
                finish_btn.setVisibility(View.GONE);
            }else{
                if(activitytypesign.equals("3")){
                    shop_button_layout.setVisibility(View.VISIBLE);
                    cancel_btn.setVisibility(View.VISIBLE);
                    shop_finish_btn.setVisibility(View.GONE);
                    finish_btn.setVisibility(View.GONE);
                }else{
                    shop_button_layout.setVisibility(View.GONE);
                    finish_btn.setVisibility(View.VISIBLE);
                    finish_btn.setText("取消活动");
                }
            }
        }
        // Once approved, a platform rule (creator other than "1") shows finish_btn labelled as end.
        if(auditstate.equals("2")){
            verify_status.setText("审核通过");
            if(rulecreator!=null && rulecreator.equals("1")){
                shop_button_layout.setVisibility(View.GONE);
                finish_btn.setVisibility(View.GONE);
                cancel_btn.setVisibility(View.GONE);
                shop_finish_btn.setVisibility(View.GONE);
            }else{
                shop_button_layout.setVisibility(View.GONE);
                finish_btn.setVisibility(View.VISIBLE);
                finish_btn.setText("结束活动");
            }
            // The usage limit shows only for new-user activities with a real value: "3" is
            // displayed, while a value that fails Tools.isNotNull, "0" or "-1" keeps the row
            // hidden.
            if(activitytypesign.equals("1")){
                String limittimess = model.getLimittimes();
                if(Tools.isNotNull(limittimess) && !limittimess.equals("0") && !limittimess.equals("-1")){
                    limittimes_li.setVisibility(View.VISIBLE);
                    limittimes.setText(model.getLimittimes());
                }
            }
        }
        // Audit state "3" always shows the rejection remark; only the case with neither creator
        // "1" nor type "3" offers apply_btn and hides reset_btn, while the other two cases show
        // cancel_btn.
        if(auditstate.equals("3")){
            verify_status.setText("审核未通过");
            not_pass_layout.setVisibility(View.VISIBLE);
            remark.setText(model.getRemark());
            if(rulecreator!=null && rulecreator.equals("1")){
                shop_button_layout.setVisibility(View.VISIBLE);
                cancel_btn.setVisibility(View.VISIBLE);
                shop_finish_btn.setVisibility(View.GONE);
                finish_btn.setVisibility(View.GONE);
            }else{
                if(activitytypesign.equals("3")){
                    shop_button_layout.setVisibility(View.VISIBLE);
                    cancel_btn.setVisibility(View.VISIBLE);
                    shop_finish_btn.setVisibility(View.GONE);
                    finish_btn.setVisibility(View.GONE);
                }else{
                    shop_button_layout.setVisibility(View.VISIBLE);
                    cancel_btn.setVisibility(View.VISIBLE);
                    shop_finish_btn.setVisibility(View.GONE);
                    reset_btn.setVisibility(View.GONE);
                    apply_btn.setVisibility(View.VISIBLE);
                    finish_btn.setVisibility(View.GONE);
                }
            }
        }
        // The type sign sets the discount label and type text; only type "3", the goods discount,
        // shows view_btn for the goods list.
        if(activitytypesign.equals("1")){
            discount_tip.setText("新用户立减：");
            activity_type.setText("活动类型：新用户立减");
        }
        if(activitytypesign.equals("2")){
            discount_tip.setText("订单优惠：");
            activity_type.setText("活动类型：满额立减");
        }
        if(activitytypesign.equals("3")){
            discount_tip.setText("商品折扣：");
            activity_type.setText("活动类型：商品折扣");
            view_btn.setVisibility(View.VISIBLE);
        }
        discount_describe.setText(model.getDiscountdescribe());
        activity_type_title.setText(model.getName());
        begin_time.setText(model.getBegintime());
        end_time.setText(model.getEndtime());
        entry_begin_time.setText(model.getEntrybegintime());
        entry_end_time.setText(model.getEntryendtime());
        // Subsidy sign "0" hides both subsidy rows, "1" shows only the ratio row and "2" shows
        // only the deduction row.
        if(model.getSubsidytypesign().equals("0")){
            subsidy_type.setText("无补贴");
            subsidy_one.setVisibility(View.GONE);
            subsidy_two.setVisibility(View.GONE);
        }
        if(model.getSubsidytypesign().equals("1")){
            subsidy_type.setText("比例补贴");
            subsidy_one.setVisibility(View.VISIBLE);
            subsidy_two.setVisibility(View.GONE);
            String zhekou = "0%";
            // A null amount prints as "0%"; an amount of "15" prints as "15%".
            if(model.getSubsidyamount()!= null){zhekou = model.getSubsidyamount()+"%";}
            subsidy_onetxt.setText("减免额度的设定比例，由平台补贴比例："+zhekou);
        }
        if(model.getSubsidytypesign().equals("2")){
            subsidy_type.setText("扣点优惠");
            subsidy_one.setVisibility(View.GONE);
            subsidy_two.setVisibility(View.VISIBLE);
            String zhekou = "0%";
            if(model.getSubsidyamount()!= null){zhekou = model.getSubsidyamount()+"%";}
            subsidy_twotxt.setText("对参与活动的商家扣点立减："+zhekou);
        }
        // The agreement is HTML and is rendered with Html.fromHtml; a null agreement leaves the
        // view as it was.
        if(model.getAgreement() != null){
            activity_agreement.setText(Html.fromHtml(model.getAgreement()));
        }
	}

	/**
	 * Dispatches by view id. shop_finish_btn, finish_btn and cancel_btn all share one CustomDialog
	 * callback, doSomething(), which decides between cancel and close from auditstate alone, not
	 * from the button that was pressed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			this.finish();
			break;
		case R.id.shop_finish_btn://结束活动
			// With no connection only a toast appears and no dialog opens.
			if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
				Tools.showToast(this, "网络不给力，请检查网络");
			} else {
                customDialog = new CustomDialog(AlreadyJoinActivityDetail.this, R.style.myDialogTheme);
				customDialog.setToDoListener(this);
                customDialog.setContentText("是否确定结束活动？");
                customDialog.show();
			}
			break;
        case R.id.finish_btn://取消或结束活动
            // This button opens its dialog without a network check; the prompt says end when
            // auditstate is "2" and cancel otherwise, matching what doSomething() will send.
            customDialog = new CustomDialog(AlreadyJoinActivityDetail.this, R.style.myDialogTheme);
            if(auditstate.equals("2")){
                customDialog.setToDoListener(this);
                customDialog.setContentText("是否确定结束活动？");
                customDialog.show();
            }else{
                customDialog.setToDoListener(this);
                customDialog.setContentText("是否取消活动？");
                customDialog.show();
            }
            break;
        case R.id.reset_btn://修改活动信息
            if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
                Tools.showToast(AlreadyJoinActivityDetail.this, "网络不给力，请检查网络");
            }else{
                // Type "2" edits tiers in ActivityDialog, type "1" edits the amount in
                // NewUserDialog and type "3" moves to DiscountGoodsSetActivity; any other type
                // sign does nothing.
                if(activitytypesign.equals("2")){
                    // Both editors receive the loaded begin and end times plus baseNewUserModel as
                    // their starting values.
                    activityDialog = new ActivityDialog(AlreadyJoinActivityDetail.this, R.style.myDialogTheme,baseAlreadyJoinDetailModel.getBegintime(),baseAlreadyJoinDetailModel.getEndtime(),baseNewUserModel);
                    activityDialog.setToDoListener(this);
                    activityDialog.show();
                }else if(activitytypesign.equals("1")){
                    newUserDialog = new NewUserDialog(AlreadyJoinActivityDetail.this, R.style.myDialogTheme, baseAlreadyJoinDetailModel.getBegintime(),baseAlreadyJoinDetailModel.getEndtime(),baseNewUserModel);
                    newUserDialog.setNewUserToDoListener(this);
                    newUserDialog.show();
                }else if (activitytypesign.equals("3")){
                    // applyActivity builds this same intent, so an extra that
                    // DiscountGoodsSetActivity comes to need has to be added in both places.
                    Intent intent = new Intent(AlreadyJoinActivityDetail.this,DiscountGoodsSetActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goodsList",baseAlreadyJoinDetailModel.getDiscountGoodsModels());
                    bundle.putSerializable("saveUserInfo",baseNewUserModel);
                    intent.putExtras(bundle);
                    intent.putExtra("activitytypesign",activitytypesign);
                    intent.putExtra("activityreleaseid",activityreleaseid);
                    intent.putExtra("activityshopid",baseAlreadyJoinDetailModel.getActivityshopid());
                    intent.putExtra("begintime",baseAlreadyJoinDetailModel.getBegintime());
                    intent.putExtra("endtime",baseAlreadyJoinDetailModel.getEndtime());
                    intent.putExtra("discountruledetail",baseAlreadyJoinDetailModel.getDiscountruledetail());
                    intent.putExtra("rulecreator",rulecreator);
                    intent.putExtra("flag","1");
                    startActivity(intent);
                }
            }
            break;
        case R.id.cancel_btn://取消活动
            if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
                Tools.showToast(AlreadyJoinActivityDetail.this, "网络不给力，请检查网络");
            } else {
                customDialog = new CustomDialog(AlreadyJoinActivityDetail.this, R.style.myDialogTheme);
                customDialog.setToDoListener(this);
                customDialog.setContentText("是否确定取消活动？");
                customDialog.show();
            }
            break;
        case R.id.apply_btn://重新申请
            if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
                Tools.showToast(AlreadyJoinActivityDetail.this, "网络不给力，请检查网络");
            }else{
                applyActivity();
            }
            break;
        case R.id.view_btn://查看商品
            // Passes the loaded goods list and the audit state on; this needs the detail to have
            // loaded first.
            Intent goodsListIntent = new Intent(AlreadyJoinActivityDetail.this,DiscountGoodsListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("goodsList", baseAlreadyJoinDetailModel.getDiscountGoodsModels());
            goodsListIntent.putExtras(bundle);
            goodsListIntent.putExtra("auditstate",auditstate);
            startActivity(goodsListIntent);
            break;
		}
	}

    /**
     * Resubmission after rejection: for each type sign, creator "1" reopens the matching editor so
     * the rule can be changed, and any other creator resends the stored rule unchanged through
     * platformCommit. Type "3" checks the network a second time before either path.
     */
    private void applyActivity() {
        if(activitytypesign.equals("2")){
            if(rulecreator!=null && rulecreator.equals("1")){
                activityDialog = new ActivityDialog(AlreadyJoinActivityDetail.this, R.style.myDialogTheme,baseAlreadyJoinDetailModel.getBegintime(),baseAlreadyJoinDetailModel.getEndtime(),baseNewUserModel);
                activityDialog.setToDoListener(this);
                activityDialog.show();
            }else{
               platformCommit();
            }
        }else if(activitytypesign.equals("1")){
            if(rulecreator!=null && rulecreator.equals("1")){
                newUserDialog = new NewUserDialog(AlreadyJoinActivityDetail.this, R.style.myDialogTheme, baseAlreadyJoinDetailModel.getBegintime(),baseAlreadyJoinDetailModel.getEndtime(),baseNewUserModel);
                newUserDialog.setNewUserToDoListener(this);
                newUserDialog.show();
            }else{
                platformCommit();
            }
        }else if(activitytypesign.equals("3")){
            if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
                Tools.showToast(AlreadyJoinActivityDetail.this, "网络不给力，请检查网络");
            }else{
                if(rulecreator!=null && rulecreator.equals("1")){
                    Intent intent = new Intent(AlreadyJoinActivityDetail.this,DiscountGoodsSetActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goodsList",baseAlreadyJoinDetailModel.getDiscountGoodsModels());
                    bundle.putSerializable("saveUserInfo",baseNewUserModel);
                    intent.putExtras(bundle);
                    intent.putExtra("activitytypesign",activitytypesign);
                    intent.putExtra("activityreleaseid",activityreleaseid);
                    intent.putExtra("begintime",baseAlreadyJoinDetailModel.getBegintime());
                    intent.putExtra("endtime",baseAlreadyJoinDetailModel.getEndtime());
                    intent.putExtra("activityshopid",baseAlreadyJoinDetailModel.getActivityshopid());
                    intent.putExtra("discountruledetail",baseAlreadyJoinDetailModel.getDiscountruledetail());
                    intent.putExtra("rulecreator",rulecreator);
                    intent.putExtra("flag","1");
                    startActivity(intent);
                }else{
                    platformCommit();
                }
            }
        }
    }

    /**
     * Resubmits the stored dates, rule and its description text as they are. A result code of "0"
     * means success and closes the screen.
     */
    public void platformCommit(){
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            Tools.showToast(this, "网络不给力，请检查网络");
        }else{
            // Apart from the shop key, every value comes from baseAlreadyJoinDetailModel, so
            // nothing typed by the user is sent; the final argument is null.
            UpdateActivityRuleAsyncTask updateActivityRuleAsyncTask = new UpdateActivityRuleAsyncTask(this,baseAlreadyJoinDetailModel.getActivityshopid(),activitytypesign,XFJYUtils.loginInfoModel.getShopkey(),baseAlreadyJoinDetailModel.getBegintime(),baseAlreadyJoinDetailModel.getEndtime(),baseAlreadyJoinDetailModel.getDiscountruledetail(),baseAlreadyJoinDetailModel.getDiscountdescribe(),null);
            updateActivityRuleAsyncTask.setUpdateActivityListener(new UpdateActivityRuleAsyncTask.UpdateActivityListener() {
                @Override
                public void updateActivityResult(ResultModel resultModel) {
                    if (resultModel != null) {
                        // Writing "0".equals keeps a null result code on the else branch, which
                        // shows resultdesc.
                        if("0".equals(resultModel.getResultcode())){
                            Tools.showToast(getApplication(),"您已重新申请成功!");
                            finish();
                        }else {
                            Tools.showToast(getApplication(), resultModel.getResultdesc());
                        }
                    } else {
                        Tools.showToast(getApplication(), "获取数据失败，请检查网络连接!");
                    }
                }
            });
            updateActivityRuleAsyncTask.execute();
        }
    }


    @Override
    public void doSomething(NewUserModel model) {
        // The dialog is dismissed before validation, so after a rejected tier the user has to open
        // the editor again.
        activityDialog.dismiss();
        UpdateActivityRuleAsyncTask updateActivityRuleAsyncTask = null;
        if(model.getMoney()!=null){
            String[] money = model.getMoney().split(";");
            if(money.length==1){
                String[] one = money[0].split(",");
                // Each tier must contain a comma and two integers; otherwise Integer.parseInt or
                // the index on one[1] throws.
                if(Integer.parseInt(one[0])>Integer.parseInt(one[1])){
                    updateActivityRuleAsyncTask = new UpdateActivityRuleAsyncTask(AlreadyJoinActivityDetail.this,baseAlreadyJoinDetailModel.getActivityshopid(),activitytypesign,XFJYUtils.loginInfoModel.getShopkey(),model.getBegintime(),model.getEndtime(),model.getMoney(),"满额立减：店铺订单满"+one[0]+"元减"+one[1]+"元；",null);
                }else {
                    Tools.showToast(getApplication(), "请重新设置优惠额度!");
                }
            }
            // The tier counts are tested separately; a money string with four or more tiers
            // matches none of them, leaves the task null and sends nothing.
            if(money.length==2){
                String[] one = money[0].split(",");
                String[] two=money[1].split(",");
                if(Integer.parseInt(one[0])>Integer.parseInt(one[1]) && Integer.parseInt(two[0])>Integer.parseInt(two[1])){
                    updateActivityRuleAsyncTask = new UpdateActivityRuleAsyncTask(AlreadyJoinActivityDetail.this,baseAlreadyJoinDetailModel.getActivityshopid(),activitytypesign,XFJYUtils.loginInfoModel.getShopkey(),model.getBegintime(),model.getEndtime(),model.getMoney(),"满额立减：店铺订单满"+one[0]+"元减"+one[1]+"元，满"+two[0]+"减"+two[1]+"元；",null);
                }else {
                    Tools.showToast(getApplication(), "请重新设置优惠额度!");
                }
            }
            if(money.length==3){
                String[] one = money[0].split(",");
                String[] two=money[1].split(",");
                String[] three = money[2].split(",");
                if(Integer.parseInt(one[0])>Integer.parseInt(one[1]) && Integer.parseInt(two[0])>Integer.parseInt(two[1]) && Integer.parseInt(three[0])>Integer.parseInt(three[1])){
                    updateActivityRuleAsyncTask = new UpdateActivityRuleAsyncTask(AlreadyJoinActivityDetail.this,baseAlreadyJoinDetailModel.getActivityshopid(),activitytypesign,XFJYUtils.loginInfoModel.getShopkey(),model.getBegintime(),model.getEndtime(),model.getMoney(),"满额立减：店铺订单满"+one[0]+"元减"+one[1]+"元，满"+two[0]+"减"+two[1]+"元；满"+three[0]+"减"+three[1]+"元；",null);
                }else {
                    Tools.showToast(getApplication(), "请重新设置优惠额度!");
                }
            }
        }else{
            Tools.showToast(getApplication(), "请设置满减梯度!");
        }
        // 规则校验未通过时不提交
        if(updateActivityRuleAsyncTask == null){
            return;
        }
        updateActivityRuleAsyncTask.setUpdateActivityListener(new UpdateActivityRuleAsyncTask.UpdateActivityListener() {
            @Override
            public void updateActivityResult(ResultModel resultModel) {
                if (resultModel != null) {
                    // A reply without a result code is reported as a failure; "0" closes the
                    // screen and any other code shows resultdesc.
                    if(resultModel.getResultcode()!=null) {
                        if (resultModel.getResultcode().equals("0")) {
                            Tools.showToast(getApplication(), "满额立减活动重新申请成功!");
                            finish();
                        } else {
                            Tools.showToast(getApplication(), resultModel.getResultdesc());
                        }
                    }else{
                        Tools.showToast(getApplication(),"活动重新申请失败，请检查网络连接!");
                    }
                } else {
                    Tools.showToast(getApplication(), "获取数据失败，请检查网络连接!");
                }
            }
        });
        updateActivityRuleAsyncTask.execute();
    }

    @Override
    public void newUserDoSomething( NewUserModel newUserModel) {
        newUserDialog.dismiss();
        // Times and amount come from the dialog's model, not from the loaded detail; only the
        // activity shop id is taken from baseAlreadyJoinDetailModel.
        UpdateActivityRuleAsyncTask updateActivityRuleAsyncTask = new UpdateActivityRuleAsyncTask(AlreadyJoinActivityDetail.this,baseAlreadyJoinDetailModel.getActivityshopid(),activitytypesign,XFJYUtils.loginInfoModel.getShopkey(),newUserModel.getBegintime(),newUserModel.getEndtime(),newUserModel.getMoney(),"新用户立减：新用户立减"+newUserModel.getMoney()+"元；",null);
        updateActivityRuleAsyncTask.setUpdateActivityListener(new UpdateActivityRuleAsyncTask.UpdateActivityListener() {
            @Override
            public void updateActivityResult(ResultModel resultModel) {
                if (resultModel != null) {
                    if(resultModel.getResultcode()!=null) {
                        if (resultModel.getResultcode().equals("0")) {
                            Tools.showToast(getApplication(), "新用户立减活动重新申请成功!");
                            finish();
                        } else {
                            Tools.showToast(getApplication(), resultModel.getResultdesc());
                        }
                    }else{
                        Tools.showToast(getApplication(), "活动重新申请失败，请检查网络连接!");
                    }
                } else {
                    Tools.showToast(getApplication(), "获取数据失败，请检查网络连接!");
                }
            }
        });
        updateActivityRuleAsyncTask.execute();
    }

    @Override
    public void doSomething() {
        if(!auditstate.equals("2")){
            customDialog.dismiss();
            CancelActivityAsyncTask cancelActivityAsyncTask = new CancelActivityAsyncTask(AlreadyJoinActivityDetail.this,baseAlreadyJoinDetailModel.getActivityshopid(),activitytypesign,XFJYUtils.loginInfoModel.getShopkey());
            cancelActivityAsyncTask.setCancelActivityListener(new CancelActivityAsyncTask.CancelActivityListener() {
                @Override
                public void cancelActivityResult(ResultModel resultModel) {
                    if (resultModel != null) {
                        if(resultModel.getResultcode()!=null) {
                            if (resultModel.getResultcode().equals("0")) {
                                Tools.showToast(getApplication(),"取消活动成功!");
                                finish();
                            } else {
                                Tools.showToast(getApplication(), resultModel.getResultdesc());
                            }
                        }else{
                            Tools.showToast(getApplication(), "取消活动失败，请检查网络连接!");
                        }
                    } else {
                        Tools.showToast(getApplication(), "获取数据失败，请检查网络连接!");
                    }
                }
            });
            cancelActivityAsyncTask.execute();
        }else{
            customDialog.dismiss();
            // The close task takes the shop key before the type sign, the reverse of the order the
            // cancel task uses.
            CloseActivityAsyncTask closeActivityAsyncTask = new CloseActivityAsyncTask(AlreadyJoinActivityDetail.this,baseAlreadyJoinDetailModel.getActivityshopid(),XFJYUtils.loginInfoModel.getShopkey(),activitytypesign);
            closeActivityAsyncTask.setCloseActivityListener(new CloseActivityAsyncTask.CloseActivityListener() {
                @Override
                public void closeActivityResult(ResultModel resultModel) {
                    if (resultModel != null) {
                        if(resultModel.getResultcode()!=null) {
                            if (resultModel.getResultcode().equals("0")) {
                                Tools.showToast(getApplication(),"结束活动成功!");
                                finish();
                            } else {
                                Tools.showToast(getApplication(), resultModel.getResultdesc());
                            }
                        }else{
                            Tools.showToast(getApplication(), "结束活动失败，请检查网络连接!");
                        }
                    } else {
                        Tools.showToast(getApplication(), "获取数据失败，请检查网络连接!");
                    }
                }
            });
            closeActivityAsyncTask.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, which is also the first load after onCreate, so coming back
        // from DiscountGoodsSetActivity or the goods list refreshes the screen.
        initData();
    }
}
