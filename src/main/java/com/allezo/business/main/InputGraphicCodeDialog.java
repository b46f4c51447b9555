/*
 * Dialog that draws an image code, checks the typed text against it without regard to case, and
 * reports the outcome through DoListener. The image and its code come from the shared CodeUtils
 * instance. A new image is drawn when the dialog is built, when the image is tapped, after a wrong
 * entry and in initData. A listener must be set before either button is pressed, since both paths
 * call it without a null check.
 */
package com.allezo.business.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.allezo.business.R;
import com.allezo.business.utils.CodeUtils;
import com.allezo.business.utils.Tools;

public class InputGraphicCodeDialog extends Dialog implements View.OnClickListener {

    private LayoutInflater mInflater;
    private View dialogView;
    private Button cancelButton;
    private Button ok_btn;
    private EditText code_edit;
    private ImageView check_code_img;
    private DoListener doListener;

    public InputGraphicCodeDialog(Context context, int theme) {
        super(context, theme);
        mInflater = LayoutInflater.from(context);
        dialogView = mInflater.inflate(R.layout.graphic_dialog, null);
        setContentView(dialogView);
        initView();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (dm.widthPixels * 0.8);
        dialogWindow.setAttributes(p);
    }

    private void initView(){
        code_edit = (EditText) findViewById(R.id.code_edit);
        check_code_img = (ImageView) findViewById(R.id.check_code_img);
        // The edit field and image are looked up on the dialog and the buttons on dialogView; both
        // searches cover the same inflated content.
        ok_btn = (Button) dialogView.findViewById(R.id.ok_btn);

        ok_btn.setOnClickListener(this);
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        check_code_img.setImageBitmap(CodeUtils.getInstance().createBitmap());
        check_code_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                check_code_img.setImageBitmap(CodeUtils.getInstance().createBitmap());
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // Cancel dismisses before notifying; OK notifies before dismissing.
                dismiss();
                doListener.cancel();
                break;

            case R.id.ok_btn:
                String inputCode = code_edit.getText().toString();
                // Empty input only shows a hint; the dialog stays open and the image is not
                // redrawn.
                if(inputCode.equals("")){
                    Tools.showToast(getContext(),"请输入图片中验证码");
                    return;
                }
                // Both sides are lowercased, so "aB3" matches "Ab3"; the code comes from the same
                // singleton that drew the current image.
                String trueCode = CodeUtils.getInstance().getCode().toLowerCase();
                if (inputCode.toLowerCase().equals(trueCode)) {
                    doListener.doSomething();
                    dismiss();
                } else {
                    Tools.showToast(getContext(), "图形验证码输入不正确");
                    // A wrong entry gets a new image, and the typed text is left in the field.
                    check_code_img.setImageBitmap(CodeUtils.getInstance().createBitmap());
                }
                break;
        }
    }

    /**
     * 设置按钮监听器
     *
     * @param doListener
     */
    public void setDoListener(DoListener doListener) {
        this.doListener = doListener;
    }

    /**
     * 初始化数据，重置验证码
     */
    public void initData(){
        // Lets one dialog be shown again with a fresh image and an empty input field.
        check_code_img.setImageBitmap(CodeUtils.getInstance().createBitmap());
        code_edit.setText("");
    }

    public interface DoListener {
        void cancel();

        void doSomething();
    }

}
