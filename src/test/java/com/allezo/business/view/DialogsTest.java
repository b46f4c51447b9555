package com.allezo.business.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.allezo.business.AppTestCase;
import com.allezo.business.R;
import com.allezo.business.main.InputGraphicCodeDialog;
import com.allezo.business.model.NewUserModel;
import com.allezo.business.utils.CodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The dialogs hand back what was entered, and refuse what the screens can't use. */
public class DialogsTest extends AppTestCase {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static void type(android.app.Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void tierRuleLeavesOutATierWithAnEmptyFieldAndNeedsOneTier() {
		final NewUserModel[] result = {null};
		ActivityDialog dialog = new ActivityDialog(activity, R.style.myDialogTheme, "2024-06-01", "2024-06-30", null);
		dialog.setToDoListener(model -> result[0] = model);
		dialog.show();
		dialog.findViewById(R.id.rule_ok_btn).performClick();
		assertNull(result[0]);

		type(dialog, R.id.rule_full1_edit, "100");
		type(dialog, R.id.rule_cut1_edit, "10");
		type(dialog, R.id.rule_full2_edit, "200");
		type(dialog, R.id.rule_full3_edit, "300");
		type(dialog, R.id.rule_cut3_edit, "50");
		dialog.findViewById(R.id.rule_ok_btn).performClick();
		assertEquals("100,10;300,50", result[0].getMoney());
		assertEquals("2024-06-01", result[0].getBegintime());
	}

	@Test
	public void ruleEditorIsPrefilledFromTheModel() {
		NewUserModel rule = new NewUserModel();
		rule.setMoney("50,5;80,10");
		ActivityDialog dialog = new ActivityDialog(activity, R.style.myDialogTheme, "a", "b", rule);
		assertEquals("80", ((EditText) dialog.findViewById(R.id.rule_full2_edit)).getText().toString());
		assertEquals("10", ((EditText) dialog.findViewById(R.id.rule_cut2_edit)).getText().toString());
	}

	@Test
	public void stockDialogTakesOnlyAWholeNumber() {
		final int[] result = {-1};
		StockSetDialog dialog = new StockSetDialog(activity, R.style.myDialogTheme);
		dialog.setStockTodoListener(num -> result[0] = num);
		dialog.show();
		type(dialog, R.id.stock_num_edit, "1.5");
		dialog.findViewById(R.id.stock_ok_btn).performClick();
		assertEquals(-1, result[0]);
		type(dialog, R.id.stock_num_edit, "12");
		dialog.findViewById(R.id.stock_ok_btn).performClick();
		assertEquals(12, result[0]);
	}

	@Test
	public void pictureCodeMustMatchIgnoringCase() {
		final int[] passed = {0};
		InputGraphicCodeDialog dialog = new InputGraphicCodeDialog(activity, R.style.myDialogTheme);
		dialog.setDoListener(new InputGraphicCodeDialog.DoListener() {
			public void cancel() {
			}

			public void doSomething() {
				passed[0]++;
			}
		});
		dialog.show();
		String code = CodeUtils.getInstance().getCode();
		type(dialog, R.id.code_edit, code.equals("aaaa") ? "bbbb" : "aaaa");
		dialog.findViewById(R.id.ok_btn).performClick();
		assertEquals(0, passed[0]);
		assertEquals("图形验证码输入不正确", ShadowToast.getTextOfLatestToast());

		type(dialog, R.id.code_edit, CodeUtils.getInstance().getCode().toUpperCase());
		dialog.findViewById(R.id.ok_btn).performClick();
		assertEquals(1, passed[0]);
	}
}
