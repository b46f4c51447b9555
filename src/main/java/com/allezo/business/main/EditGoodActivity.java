/*
 * Edits one product. onCreate reads the product key, name, title and recommendation flag from the
 * intent extras, builds a header with the name and promotion fields, and fetches the SKU list into
 * baseGoodSkuListModels. The same list object is given to GoodsSkuListAdapter together with
 * mHandler, and mHandler turns the save button on or off. On save, the code collects the SKUs
 * whose isChange flag is set, checks that the name and title are filled in, asks for confirmation
 * if any SKU has zero stock, and then editGoodsSku sends the update. The recomment string is
 * shared by setRecommend and the click handler and decides which recommendation request runs.
 */
package com.allezo.business.main;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allezo.business.R;
import com.allezo.business.adapter.GoodsSkuListAdapter;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.GetGoodSkuListFromNet;
import com.allezo.business.model.GoodSkuModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.net.AddShopRecommAsyncTask;
import com.allezo.business.net.DeleteRecommAsyncTask;
import com.allezo.business.net.UpdateSkuAsyncTask;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;
import com.allezo.business.view.AlertDialog;
import com.allezo.business.view.DefineListView;

import java.util.ArrayList;

public class EditGoodActivity extends BaseActivity implements View.OnClickListener{
    private DefineListView sku_listview; 
    private AppCompatEditText promotion_edit,good_name_edit;
    private GoodsSkuListAdapter goodsSkuListAdapter = null;
    private View headView = null;
    private LayoutInflater mInflater;
    
    private LinearLayout network_none;
    private AppCompatButton save_button;
    
    private String goodsKey,recomment;
    private String goodsName = "";
    private CommonApplication app ;
    
    private ImageView title_left_img;
    private String promotionStr = "",goodNameStr = "";
    
    /**
     * baseGoodSkuListModels stays null until a fetch returns a non-empty list. editGoodSkuModels
     * is the list object passed to UpdateSkuAsyncTask, and it is cleared and refilled on every
     * save.
     */
    private ArrayList<GoodSkuModel> baseGoodSkuListModels = null,editGoodSkuModels = new ArrayList<GoodSkuModel>();
    private String goodstitle = "";
    
    private AppCompatTextView recommend_text;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getExtras() must be non-null. recomment must also be non-null, because setRecommend and
        // onClick call equals on it.
        recomment =  getIntent().getExtras().getString("recomment");
        goodsKey = getIntent().getExtras().getString("goodsKey");
        goodsName = getIntent().getExtras().getString("goodsName");
        goodstitle = getIntent().getExtras().getString("goodstitle");
        setContentView(R.layout.activity_good_edit);
        mInflater = LayoutInflater.from(this);
        // The header is inflated without a parent, so its views are found through headView rather
        // than the activity. It only becomes visible once initView adds it to the list.
        headView = mInflater.inflate(R.layout.activity_edit_head, null);
        initBaseView();
        // initView must run before initData, because initData changes the visibility of
        // network_none, sku_listview and save_button, which initView looks up.
        setClickListener(this);
        initView();
        initData();
    }

    private void initView() {
    	setTitleText("编辑商品");
    	showLeftImg(R.drawable.bbs_return);
    	app = (CommonApplication) getApplication();
        promotion_edit = (AppCompatEditText) headView.findViewById(R.id.promotion_edit);
        good_name_edit = (AppCompatEditText) headView.findViewById(R.id.good_name_edit);
        recommend_text = (AppCompatTextView) headView.findViewById(R.id.recommend_text);
        recommend_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线 ;
        recommend_text.setOnClickListener(this);
        sku_listview=(DefineListView) findViewById(R.id.sku_listview);
        good_name_edit.setText(goodsName);
        promotion_edit.setText(goodstitle);
        save_button=(AppCompatButton) findViewById(R.id.save_button);
        save_button.setOnClickListener(this);
        title_left_img = (ImageView) findViewById(R.id.title_left_img);
        title_left_img.setOnClickListener(this);
        network_none = (LinearLayout) findViewById(R.id.network_none_goodsedit);
        findViewById(R.id.reload).setOnClickListener(this);
    	// The header is attached here, before any adapter exists. The adapter is only set later,
    	// in the fetch callback in initData.
    	sku_listview.addHeaderView(headView);
    	// Places the cursor at the end of the prefilled promotion title, so the user's typing
    	// appends to it.
    	Editable etext =  promotion_edit.getText();
        if (etext instanceof Spannable) {
            Spannable spanText = (Spannable) etext;
            Selection.setSelection(spanText, etext.length());
        }
    	setRecommend();
    }
    /*设置推荐状态*/
    private void setRecommend(){
    	// The value "0" shows the cancel-recommendation label in gray. Any other value shows the
    	// recommend label in blue.
    	if(recomment.equals("0")){
    		recommend_text.setText("取消推荐");
    		recommend_text.setTextColor(getApplication().getResources().getColor(R.color.hint_gray));
    	}else{
    		recommend_text.setText("店长推荐");
    		recommend_text.setTextColor(getApplication().getResources().getColor(R.color.blue_color));
    	}
    }
    /**
     * 获取商品sku信息
     */
    private void initData() {
    	// With no connection, the retry panel replaces the list and the save button. The reload
    	// button calls initData again.
    	if(Tools.getNetWrokState(EditGoodActivity.this) == NET_WORK_NOCONNECT){
    		network_none.setVisibility(View.VISIBLE);
    		sku_listview.setVisibility(View.GONE);
    		save_button.setVisibility(View.GONE);
    	}else{
    		GetGoodSkuListFromNet getGoodSkuListFromNet = new GetGoodSkuListFromNet(EditGoodActivity.this, goodsKey, "1", "10000");
            getGoodSkuListFromNet.setGoodSkuListListener(new GetGoodSkuListFromNet.GoodSkuListListener() {
                @Override
                public void goodSkuListResult(ArrayList<GoodSkuModel> goodSkuListModels) {
                	// A null or empty result counts as a failure. In that case only a toast
                	// appears, and the previous views and baseGoodSkuListModels are left
                	// unchanged.
                	if(goodSkuListModels != null && goodSkuListModels.size() > 0){
                		network_none.setVisibility(View.GONE);
                		sku_listview.setVisibility(View.VISIBLE);
                		save_button.setVisibility(View.VISIBLE);
                		baseGoodSkuListModels = goodSkuListModels;
                		// The adapter receives mHandler so it can send the enable and disable
                		// messages for the save button.
                		goodsSkuListAdapter=new GoodsSkuListAdapter(EditGoodActivity.this, goodSkuListModels, mHandler);
                		sku_listview.setAdapter(goodsSkuListAdapter);
                	}else{
                		Tools.showToast(EditGoodActivity.this, "数据获取失败，请检查网络连接！");
                	}
                }
            });
        	getGoodSkuListFromNet.execute();
    	}       
    }
    /**
     * 切换保存按钮 1、3 不可用  2 可用
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    save_button.setEnabled(false);
                    save_button.setBackgroundResource(R.color.light_gray);
                    break;
                case 2:
                    save_button.setEnabled(true);
                    save_button . setBackgroundResource(R.drawable.red_button_bg);
                    break;
                case 3:
                    save_button.setEnabled(false);
                    save_button.setBackgroundResource(R.color.light_gray);
                    break;
            }
        };
    };
	@Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.recommend_text:
        	// The connection is checked before either recommendation request is built, so when
        	// offline nothing is sent and recomment stays unchanged.
        	if(Tools.getNetWrokState(EditGoodActivity.this)== NET_WORK_NOCONNECT){
        		Tools.showToast(EditGoodActivity.this, "网络不给力，请检查网络");
        	}else{
        		 // When recomment is "0", the delete request runs, and on success recomment
        		 // becomes "1", so the next click takes the add path. The add path sets it back to
        		 // "0" on success, which keeps the label and the flag in step.
        		 if(recomment.equals("0")){
        	            DeleteRecommAsyncTask deleteRecommAsyncTask = new DeleteRecommAsyncTask(EditGoodActivity.this, goodsKey,XFJYUtils.loginInfoModel.getToken());
        	            deleteRecommAsyncTask .setDeleteShopRecommListener(new DeleteRecommAsyncTask.DeleteShopRecommListener() {
        	                @Override
        	                public void deleteRecommResult(ResultModel deleteRecommResultModel) {
        	                    // There are three failure cases, each with its own toast: a null
        	                    // result, a null result code, and a code other than "0", which
        	                    // shows the server's description.
        	                    if (deleteRecommResultModel != null) {
        	                        if (deleteRecommResultModel.getResultcode() != null) {
        	                            if (deleteRecommResultModel.getResultcode().equals("0")) {
        	                            	Tools.showToast(EditGoodActivity.this, "取消推荐成功！");
        	                            	recommend_text.setText("店长推荐");
        	                        		recommend_text.setTextColor(getApplication().getResources().getColor(R.color.blue_color));
        	                        		recomment = "1";
        	                            } else {
        	                            	Tools.showToast(EditGoodActivity.this, deleteRecommResultModel.getResultdesc());
        	                            }
        	                        } else {
        	                        	Tools.showToast(EditGoodActivity.this, "取消推荐操作失败，请检查网络连接");
        	                        }
        	                    }else{
        	                    	Tools.showToast(EditGoodActivity.this, "数据获取失败，请检查网络连接！");
        	                    }
        	                }
        	            });
        	            deleteRecommAsyncTask.execute();
        	        }else{
        	        	AddShopRecommAsyncTask addShopRecommAsyncTask = new AddShopRecommAsyncTask(EditGoodActivity.this, goodsKey, "0", XFJYUtils.loginInfoModel.getToken());
        	        	addShopRecommAsyncTask.setAddShopRecommListener(new AddShopRecommAsyncTask.AddShopRecommListener() {
        	                @Override
        	                public void addRecommResult(ResultModel addRecommResultModel) {
        	                	// Mirrors the delete callback: the label and recomment change only
        	                	// when the result code is "0".
        	                	if(addRecommResultModel != null){
        	                		if(addRecommResultModel.getResultcode() != null){
        	                			if(addRecommResultModel.getResultcode().equals("0")){
        	                				Tools.showToast(EditGoodActivity.this, "店长推荐成功！");
            	                			recommend_text.setText("取消推荐");
            	                    		recommend_text.setTextColor(getApplication().getResources().getColor(R.color.hint_gray));
            	                    		recomment = "0";
        	                			}else{
        	                				Tools.showToast(EditGoodActivity.this, addRecommResultModel.getResultdesc());
        	                			}
        	                		}else{
        	                			Tools.showToast(EditGoodActivity.this, "店长推荐操作失败，请检查网络连接！");
        	                		}
        	                	}else{
        	                		Tools.showToast(EditGoodActivity.this, "数据获取失败，请检查网络连接！");
        	                	}
        	                }
        	            });
        	            addShopRecommAsyncTask.execute();
        	        }
        	}
        	break;
    	case R.id.save_button:
    		// Built anew on each save. It holds every SKU whose stock is at or below zero, whether
    		// or not that SKU was edited.
    		ArrayList<GoodSkuModel> stockGoodSkuModels = new ArrayList<GoodSkuModel>();
            promotionStr = promotion_edit.getEditableText().toString();
            goodNameStr   = good_name_edit.getEditableText().toString();
            // 每次保存重新收集已修改的sku
            editGoodSkuModels.clear();
    		// Each skustock must parse as an integer. For example, with three SKUs, where A is
    		// changed with stock 5, B is unchanged with stock 0, and C is unchanged with stock 3,
    		// the loop gives editGoodSkuModels = [A] and stockGoodSkuModels = [B], so the
    		// confirmation dialog appears.
    		for(int i = 0 ; i< baseGoodSkuListModels.size() ; i++){
    			GoodSkuModel goodSkuModel = baseGoodSkuListModels.get(i);
    			if(goodSkuModel.isChange())
    				editGoodSkuModels.add(goodSkuModel);
    			if(Integer.valueOf(goodSkuModel.getSkustock()) <= 0){
    				stockGoodSkuModels.add(goodSkuModel);
    			}
    		}
    		// The name is checked before the title, and only the first empty one is reported. A
    		// value made only of spaces passes the check, because it is not equal to "".
    		if(goodNameStr.equals("")){
    			Tools.showToast(this, "请输入商品名称！");
    		}else if (promotionStr.equals("")){
    			Tools.showToast(this, "请输入促销标题！");
    		}else{
    			// The positive button calls editGoodsSku, and the negative listener has an empty
    			// body. Without zero-stock SKUs, the update is sent straight away.
    			if(stockGoodSkuModels.size() > 0){
    				AlertDialog alertDialog = new AlertDialog(this).builder();
    	            alertDialog.setMsg("部分商品库存为0，是否保存");
    	            alertDialog.setNegativeButton("取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
    	            alertDialog.setPositiveButton("保存",new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							editGoodsSku();
						}
					});
    	            alertDialog.show();
    			}else{
    				editGoodsSku();
    			}
    		}
            
            break;
    	case R.id.title_left_img:
    		finish();
    		break;
    	// Shown only after the offline branch of initData, and it repeats the whole fetch.
    	case R.id.reload: // 无网络时的重新加载
    		initData();
    		break;
        }
    }


    /*编辑更新商品信息*/
    private void editGoodsSku(){
    	// The connection is checked again here, because the confirmation dialog can delay the call
    	// after the first check.
    	if(Tools.getNetWrokState(EditGoodActivity.this)== NET_WORK_NOCONNECT){
    		Tools.showToast(EditGoodActivity.this, "网络不给力，请检查网络");
    	}else{
    		// Only the changed SKUs are sent, together with the current name and title. The SKU
    		// list may be empty when only the header fields were edited.
    		UpdateSkuAsyncTask editGoodsSkuAsyncTask = new UpdateSkuAsyncTask(EditGoodActivity.this, XFJYUtils.loginInfoModel.getToken(), goodsKey,goodNameStr, promotionStr, editGoodSkuModels);
            editGoodsSkuAsyncTask.setUpdateGoodSkuListener(new UpdateSkuAsyncTask.UpdateGoodSkuListener() {
                @Override
                public void updateSkuResult(ResultModel editGoodsResultModel) {
                    if (editGoodsResultModel != null) {
                        if (editGoodsResultModel.getResultcode() != null) {
                            if (editGoodsResultModel.getResultcode().equals("0")) {
                            	Tools.showToast(EditGoodActivity.this, "商品信息更新成功！");
                            	// On success, message 3 goes to the application's refresh handler
                            	// before the activity finishes. Any failure keeps the screen open
                            	// with a toast, so the user can retry.
                            	app.getRefreshOrderHandler().sendEmptyMessage(3);
                            	finish();
                            } else {
                                Tools.showToast(EditGoodActivity.this, editGoodsResultModel.getResultdesc());
                            }
                        } else {
                            // 返回结果码为空
                        	Tools.showToast(EditGoodActivity.this, "商品信息更新失败，请检查网络连接!");
                        }
                    }else {
                        // 无返回结果
                    	Tools.showToast(EditGoodActivity.this, "数据获取失败，请检查网络连接!");
                    }
                }
            });
            editGoodsSkuAsyncTask.execute();
    	}
    }
}
