package com.wellaren.util;

import android.os.AsyncTask;

/**
 * A task whose doInBackground runs off the main thread, with onPreExecute before it and
 * onPostExecute (or onCancelled) after it on the main thread. status tells where it is.
 */
public abstract class BaseAsyncTask {

	public enum Status {
		PENDING,
		RUNNING,
		FINISHED
	}

	public volatile Status status = Status.PENDING;

	private final AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
		@Override
		protected Object doInBackground(Object... params) {
			return BaseAsyncTask.this.doInBackground();
		}

		@Override
		protected void onPostExecute(Object result) {
			status = BaseAsyncTask.Status.FINISHED;
			BaseAsyncTask.this.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			status = BaseAsyncTask.Status.FINISHED;
			BaseAsyncTask.this.onCancelled();
		}
	};

	public final void execute(Object... params) {
		status = Status.RUNNING;
		onPreExecute();
		task.execute(params);
	}

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}
}
