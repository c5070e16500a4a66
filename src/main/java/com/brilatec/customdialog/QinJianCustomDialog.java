package com.brilatec.customdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrilio.yjhx.resources.R;

//CustomDialog类
public class QinJianCustomDialog{
	
	final int ID_OK                    = 1;
	final int ID_CANCEL				=2;
	final int ID_ABORT                 = 3;							/* 终止        */
	final int ID_RETRY				=4;
	final int ID_IGNORE                = 5;							/* 忽略        */
	final int ID_YES                   = 6;							/* 是          */
	final int ID_NO                    = 7;							/* 否          */
	final int ID_CONTINUE            = 11;								/* 继续        */
	
	// Indicates the set of push buttons that appear in the message box.
	final int     MB_OK = 0;									 // Includes the OK push button which has an ID of ID_OK.
	final int     MB_OKCANCEL = 1;								 // Includes the OK and Cancel push buttons which have IDs of ID_OK and ID_CANCEL.
	final int     MB_ABORTRETRYIGNORE = 2;                                      // Includes the Abort, Retry, and Ignore push buttons which have IDs of ID_ABORT, ID_RETRY, and ID_IGNORE.
	final int     MB_YESNOCANCEL = 3;                                       // Includes the Yes, No, and Cancel push buttons which have IDs of ID_YES, ID_NO, and ID_CANCEL.
	final int     MB_YESNO = 4;                                         // Includes the Yes and No push buttons which have IDs of ID_YES and ID_NO.
	final int     MB_RETRYCANCEL = 5;                                         // Includes the Retry and Cancel push buttons which have IDs of ID_RETRY and ID_CANCEL.
	final int     MB_CANCELTRYCONTINUE = 6;                                     // Includes the Cancel, Retry, and Continue push buttons which have IDs of ID_CANCEL, ID_RETRY, and ID_CONTINUE.
	
	final String BUTTON_OK_TEXT       = "OK";
	final String BUTTON_CANCEL_TEXT   = "Cancel";
	final String BUTTON_ABORT_TEXT    = "Abort";
	final String BUTTON_RETRY_TEXT    = "Retry";
	final String BUTTON_IGNORE_TEXT   = "Ignore";
	final String BUTTON_YES_TEXT      = "Yes";
	final String BUTTON_NO_TEXT       = "No";
	final String BUTTON_CONTINUE_TEXT = "Continue";

	/**
	 * Zero means "no button pressed yet"; every ID_ value is at least 1, so a press can never be
	 * mistaken for waiting. Volatile, so the waiting thread sees the press made on the UI thread.
	 */
	volatile int pressedButtonId = 0;
	int btn1Id = 0;
	int btn2Id = 0;
	int btn3Id = 0;
	
	AlertDialog customDialog = null;
	Context m_context  = null;
	
	public int showMesBox(Activity context,final String tip,final String msg,final int flags)
	{
		m_context = context;
		context.runOnUiThread(new Runnable() {
			public void run()
			{
				openMessageBox(tip, msg, flags);
			}
		});
  
		// Blocks until a button in the dialog has been pressed
		while(pressedButtonId == 0)
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int temp = pressedButtonId;
		// Reset before returning so the next showMesBox call waits for a new press instead of
		// returning the old one at once.
		pressedButtonId = 0;
		// Cleared so a later dialog with fewer buttons does not keep IDs from this one.
		btn1Id = btn2Id = btn3Id = 0;
		Log.v("openMessageBox", "temp = " + temp);
		return temp;
	}	
	
	private void openMessageBox(String tip,String msg,int flags){
		Log.v("openMessageBox", "flags = " + flags);

		// Returning here shows no dialog, so pressedButtonId stays 0 and the caller keeps
		// waiting.
		if (m_context == null)
		{
			Log.v("openMessageBox", "s_contxt == null");
			return;
		}
		Log.v("openMessageBox", "s_contxt != null");
		
		String btn1Str = BUTTON_YES_TEXT;
		String btn2Str = BUTTON_NO_TEXT;
		String btn3Str = BUTTON_CANCEL_TEXT;
		// Buttons fill left to right, and an empty label hides that button.
		switch(flags)
		{
		// Includes the OK push button which has an ID of ID_OK.
		case MB_OK:
			btn1Id = ID_OK;
			btn1Str = BUTTON_OK_TEXT;
			btn2Str = btn3Str = "";
			break;
		case MB_OKCANCEL:
			// Includes the OK and Cancel push buttons which have IDs of ID_OK and ID_CANCEL.
			btn1Id = ID_OK;
			btn2Id = ID_CANCEL;
			
			btn1Str = BUTTON_OK_TEXT;
			btn2Str = BUTTON_CANCEL_TEXT;
			btn3Str = "";
			break;
		case MB_ABORTRETRYIGNORE:
			// Includes the Abort, Retry, and Ignore push buttons which have IDs of ID_ABORT, ID_RETRY, and ID_IGNORE.
			btn1Id = ID_ABORT;
			btn2Id = ID_RETRY;
			btn3Id = ID_IGNORE;
			
			btn1Str = BUTTON_ABORT_TEXT;
			btn2Str = BUTTON_RETRY_TEXT;
			btn3Str = BUTTON_IGNORE_TEXT;
			break;
		case MB_YESNOCANCEL:
			// Includes the Yes, No, and Cancel push buttons which have IDs of ID_YES, ID_NO, and ID_CANCEL.
			btn1Id = ID_YES;
			btn2Id = ID_NO;
			btn3Id = ID_CANCEL;
			
			btn1Str = BUTTON_YES_TEXT;
			btn2Str = BUTTON_NO_TEXT;
			btn3Str = BUTTON_CANCEL_TEXT;
			break;
		case MB_YESNO:
			// Includes the Yes and No push buttons which have IDs of ID_YES and ID_NO.
			btn1Id = ID_YES;
			btn2Id = ID_NO;
			
			btn1Str = BUTTON_YES_TEXT;
			btn2Str = BUTTON_NO_TEXT;
			btn3Str = "";
			break;
		case MB_RETRYCANCEL:
			// Includes the Retry and Cancel push buttons which have IDs of ID_RETRY and ID_CANCEL.
			btn1Id = ID_RETRY;
			btn2Id = ID_CANCEL;
			
			btn1Str = BUTTON_RETRY_TEXT;
			btn2Str = BUTTON_CANCEL_TEXT;
			btn3Str = "";
			break;
		case MB_CANCELTRYCONTINUE:
			// Includes the Cancel, Retry, and Continue push buttons which have IDs of ID_CANCEL, ID_RETRY, and ID_CONTINUE.
			btn1Id = ID_CANCEL;
			btn2Id = ID_RETRY;
			btn3Id = ID_CONTINUE;
			
			btn1Str = BUTTON_CANCEL_TEXT;
			btn2Str = BUTTON_RETRY_TEXT;
			btn3Str = BUTTON_CONTINUE_TEXT;
			break;
		// Flags outside 0..6 hide all three buttons and leave every index at 0, so nothing can end
		// the wait in showMesBox.
		default:
			btn1Str = btn2Str = btn3Str = "";
			break;
		}
		
		View v=LayoutInflater.from(m_context).inflate(R.layout.custom_dialog,null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setView(v);
		// Back and outside taps cannot close the dialog, so only a button press, which sets
		// pressedButtonId, can end the wait in showMesBox.
		builder.setCancelable(false);
		customDialog = builder.create();
		customDialog.show();
		
		TextView title=v.findViewById(R.id.custom_title_text);
		title.setText(tip);
		TextView content=v.findViewById(R.id.custom_content_text);
		content.setText(msg);
		
		Button btn1=v.findViewById(R.id.custom_btn_1);
		if (btn1Str == "")
		{
			btn1.setVisibility(View.GONE);
		}
		else
		{
			btn1.setText(btn1Str);
			btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener reads btn1Id when clicked, not when it is attached, so the
					// index must not change while the dialog is open.
					pressedButtonId = btn1Id;
					customDialog.dismiss();
				}
			});
		}
		      
		Button btn2=v.findViewById(R.id.custom_btn_2);
		if (btn2Str == "")
		{
			btn2.setVisibility(View.GONE);
		}
		else
		{
			btn2.setText(btn2Str);
			btn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pressedButtonId = btn2Id;
					customDialog.dismiss();
				}
			});		
		}

		Button btn3=v.findViewById(R.id.custom_btn_3);
		if (btn3Str == "")
		{
			btn3.setVisibility(View.GONE);
		}
		else
		{
			btn3.setText(btn3Str);
			btn3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pressedButtonId = btn3Id;
					customDialog.dismiss();
				}
			});		
		}
	}
	
}
