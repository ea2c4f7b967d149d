/*
 * The button starts a task with the trimmed user name and password; signIn() runs in the task, and
 * on success onPostExecute saves the pair in CredentialStore under the module's account and closes
 * the screen. The sign-up screen reuses this flow by overriding getTitleRes() and signIn().
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.helper.ExceptionLogger;
import com.wellaren.manager.ForumStore;
import com.wellaren.util.BaseAsyncTask;
import com.free.cooking.recipes.R;

/**
 * Signs in to the forum module named by ARG_MODULE_ID. Credentials that the forum takes are kept
 * for the account and the screen ends with RESULT_OK; a refusal shows the forum's message and
 * keeps nothing.
 */
public class ForumSignInActivity extends AppCompatActivity {

	protected ApplicationContext appContext;
	protected long moduleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		appContext = (ApplicationContext) getApplicationContext();
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		Button submit = (Button) findViewById(R.id.submit);
		submit.setText(getTitleRes());
		submit.setOnClickListener(view -> new SignInTask(text(R.id.user_name), text(R.id.password)).execute());
	}

	/**
	 * Label of the submit button; the sign-up screen returns its own.
	 */
	protected int getTitleRes() {
		return R.string.sign_in;
	}

	/** Runs off the main thread; a refusal's wrapper carries the forum's message. */
	protected ForumStore.ResultWrapper<?> signIn(String userName, String password) throws Exception {
		ForumStore forumStore = appContext.forumStore;
		// ForumStore keeps one user name and password for all modules, and fetchProfile() signs in
		// with that pair, so it must be set first; a refusal clears it again.
		forumStore.storeCredentials(userName, password);
		ForumStore.ResultWrapper<ForumAccount.User> result = forumStore.fetchProfile(moduleId);
		if (!result.success) {
			forumStore.storeCredentials(null, null);
		}
		return result;
	}

	private String text(int id) {
		// Trimming means a name typed with surrounding spaces signs in without them; an empty
		// field gives "", not null.
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private final class SignInTask extends BaseAsyncTask {

		private final String userName;
		private final String password;

		SignInTask(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		protected Object doInBackground() {
			try {
				return signIn(userName, password);
			} catch (Exception ex) {
				// Network or parsing failures are logged and become null, which onPostExecute
				// ignores, leaving the screen open.
				ExceptionLogger.log(ex);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			ForumStore.ResultWrapper<?> resultWrapper = (ForumStore.ResultWrapper<?>) result;
			if (resultWrapper != null && resultWrapper.success) {
				ForumAccount account = appContext.forumStore.getAccount(moduleId);
				appContext.credentialStore.setUsername(account, userName);
				appContext.credentialStore.setPassword(account, password);
				// The caller gets RESULT_OK only here, after the credentials are saved.
				setResult(RESULT_OK);
				finish();
			} else if (resultWrapper != null && resultWrapper.errorMessage != null) {
				Toast.makeText(ForumSignInActivity.this, resultWrapper.errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
}
