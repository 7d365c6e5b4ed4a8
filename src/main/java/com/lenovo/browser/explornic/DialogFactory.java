/*
 * Builds a new plain Dialog on the stored context for each createDialog call.
 */
package com.lenovo.browser.explornic;

import android.app.Dialog;
import android.content.Context;

public class DialogFactory {

	private Context context;
	
	public DialogFactory(Context context){
		this.context = context;
	}
	
	public Dialog createDialog(){
		Dialog dialog = new Dialog(context);
		return dialog;
	}
}
