/*
 * Base for themed dialogs with a common header: its constructor calls the subclass hooks in a
 * fixed order and wires a title, a back button that dismisses the dialog, and a hidden extra
 * button. These hooks run inside the super constructor, so a subclass's field initializers have
 * not run yet when they are called.
 */
package tsou.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tsou.lib.lj.R;

public abstract class TsouDialog extends Dialog{

	protected TextView mTvDialogTitle;
	protected String mDialogTitle;
	protected View mBtnDialogBack;
	protected Button mBtnDialogExtra;
	
	protected boolean mHasDialogHeader = true;
	
	
	public TsouDialog(Context context) {
		this(context, R.style.dialog);
	}
	
	//构造函数    
	public TsouDialog(Context context, int theme) {
		super(context, theme);
		initData();
		setContentView();
		initCommonView();
		initView();
		getData();
	}
	
	protected void initCommonView(){
		
		View header = findViewById(R.id.header);
		
		if(mHasDialogHeader){
			header.setVisibility(View.VISIBLE);
		}else{
			header.setVisibility(View.GONE);
		}
		
		mTvDialogTitle = (TextView) findViewById(R.id.header_title);
		mTvDialogTitle.setText(mDialogTitle);
		
		mBtnDialogBack = findViewById(R.id.header_btn_back);
		mBtnDialogBack.setVisibility(View.VISIBLE);
		mBtnDialogBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				TsouDialog.this.dismiss();
				
			}
			
		});
		
		mBtnDialogExtra = (Button)findViewById(R.id.header_btn_extra);
		// INVISIBLE keeps the extra button's space in the header while hiding it.
		mBtnDialogExtra.setVisibility(View.INVISIBLE);
	}
	
	protected abstract void setContentView();
	
	protected abstract void initData();
	
	protected abstract void initView();
	
	protected abstract void getData();
}
