/*
 * Runs an IDo off the main thread with the arguments given to execute, then passes its result to
 * an IAction in onPostExecute; a null IDo yields null and a null IAction skips the callback.
 */
package com.galsavel.alpaca.lang;

import android.os.AsyncTask;

public class IAsyncTask<T> extends AsyncTask<Object, Void, T> {
	protected IAction<T> action;
	protected IDo<T> excutor;
	public IAsyncTask(IAction<T> action,IDo<T> excutor){
		this.action = action;
		this.excutor = excutor;
	}
	 
	@Override
	protected T doInBackground(Object... params) {
		return excutor!=null? excutor.excute(params):null;
	}
	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		if(action!=null)
			action.action(result);
	}

}
