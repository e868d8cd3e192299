// Stand-in for React Native's bridge (the host program, not served here): only what the app calls.
package com.facebook.react.bridge;

import android.os.AsyncTask;

/** An AsyncTask whose background failures go to React's exception handler. */
public abstract class GuardedResultAsyncTask<Result> extends AsyncTask<Void, Void, Result> {
  private final JSExceptionHandler mExceptionHandler;

  protected GuardedResultAsyncTask(JSExceptionHandler exceptionHandler) {
    mExceptionHandler = exceptionHandler;
  }

  @Override
  protected final Result doInBackground(Void... params) {
    try {
      return doInBackgroundGuarded();
    } catch (RuntimeException e) {
      mExceptionHandler.handleException(e);
      throw e;
    }
  }

  @Override
  protected final void onPostExecute(Result result) {
    try {
      onPostExecuteGuarded(result);
    } catch (RuntimeException e) {
      mExceptionHandler.handleException(e);
    }
  }

  protected abstract Result doInBackgroundGuarded();

  protected abstract void onPostExecuteGuarded(Result result);
}
