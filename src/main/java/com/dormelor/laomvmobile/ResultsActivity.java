/*
 * Shows the score of a finished practice test or parent quiz, passed in as a parcelable Test, and
 * offers review, sharing and navigation. onCreate reads the Test and grades it with gradeTest,
 * which sets numCorrect before the percentage and counts are shown, then wires each button. The
 * share button opens a context menu built in onCreateContextMenu. onContextItemSelected then sends
 * the score and testTitle through Facebook, Twitter or e-mail. Back and home both start
 * MainActivity instead of finishing this screen.
 */
package com.dormelor.laomvmobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelor.laomvmobile.model.Question;
import com.dormelor.laomvmobile.model.Test;

import java.util.List;

public class ResultsActivity extends Activity{
	Test currentTest;
	int testPercent;
	String testTitle;
	/**
	 * Aliases of this for use inside the anonymous listeners below, where this would refer to the
	 * listener.
	 */
	Context currentContext = this;
	Activity currentActivity = this;
	Button reviewButton, shareButton, anotherButton, mainMenuButton, englishButton, spanishButton;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.results_activity);

		// The starting intent must carry a Test under the key currentTest; if it has no extras,
		// getExtras() returns null and this line throws.
		currentTest = getIntent().getExtras().getParcelable("currentTest");

		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The root is passed only to supply layout parameters; attachToRoot is false because
		// setCustomView attaches the view.
		View v = inflator.inflate(R.layout.back_action_bar, (ViewGroup) this.findViewById(android.R.id.content).getRootView(), false);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(v);

		ImageButton homeButton = (ImageButton)v.findViewById(R.id.back_button);
		homeButton.setImageResource(R.drawable.home_button);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		TextView titleText = (TextView)findViewById(R.id.results_title);
		TextView testText = (TextView)findViewById(R.id.results_test);
		// testTitle is the phrase used in the share messages, while titleText and testText only
		// label the screen.
		if (currentTest.getIsPractice()) {
			testTitle = "the Practice Test";
			titleText.setText("Practice Test Score");
			testText.setText(testTitle);
		}
		else {
			testTitle = "the Parent Quiz";
			titleText.setText("Parent Quiz Score");
			testText.setText("Parent Quiz");
		}

		// Grade Test
		gradeTest(currentTest);
		// Grading must run first because it sets numCorrect. Float division then truncates: 2 of 3
		// gives 0.6666667 × 100 = 66.66667, shown as 66%. With no questions, 0/0 is NaN and the
		// int cast yields 0.
		testPercent = (int)(( (float)currentTest.getNumCorrect() / (float)currentTest.getQuestionList().size()) * 100);

		TextView percentageText = (TextView)findViewById(R.id.results_percentage);
		percentageText.setText(testPercent+"%");

		TextView correctText = (TextView)findViewById(R.id.results_correct);
		correctText.setText(currentTest.getNumCorrect()+" Correct");

		TextView incorrectText = (TextView)findViewById(R.id.results_incorrect);
		// The incorrect count is the question count minus numCorrect, so 10 questions with 7
		// correct shows 3 Incorrect.
		incorrectText.setText((currentTest.getQuestionList().size() - currentTest.getNumCorrect())+ " Incorrect");

		// Review button sequence
		reviewButton = (Button) findViewById(R.id.review_button);
		reviewButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				Intent intent = new Intent(currentContext, QuestionActivity.class);
				intent.putExtra("currentTest", currentTest);
				// Sends the same graded Test back to QuestionActivity, flagged with isReview.
				intent.putExtra("isReview", true);
				startActivity(intent);
			}
		});

		RelativeLayout layoutView = (RelativeLayout)findViewById(R.id.results_layout);
		// The share button opens this activity's context menu. Items are added in
		// onCreateContextMenu and handled by id in onContextItemSelected.
		registerForContextMenu(layoutView);

		shareButton = (Button)findViewById(R.id.share_button);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentActivity.openContextMenu(view);
			}
		});

		anotherButton = (Button)findViewById(R.id.another_button);
		anotherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(currentContext, PracticeActivity.class);
				startActivity(intent);
			}
		});

		mainMenuButton = (Button)findViewById(R.id.main_menu_button);
		mainMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(currentContext, MainActivity.class);
				// CLEAR_TOP closes any activities above an existing MainActivity in the task, so
				// the quiz screens are not left on the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		englishButton = (Button) findViewById(R.id.english_button);
		englishButton.setText("English");
		// Both language buttons start hidden. Their listeners only swap the labels of the four
		// action buttons and of themselves between English and Spanish.
		englishButton.setVisibility(View.INVISIBLE);
		englishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewButton.setText("Review");
				shareButton.setText("Share");
				anotherButton.setText("Practice Tests");
				mainMenuButton.setText("Home");
				englishButton.setText("English");
				spanishButton.setText("Spanish");
			}
		});

		spanishButton = (Button) findViewById(R.id.spanish_button);
		spanishButton.setVisibility(View.INVISIBLE);
		spanishButton.setText("Spanish");
		spanishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewButton.setText("Revisar las respuestas");
				shareButton.setText("Compartir los resultados");
				anotherButton.setText("Prueba de Práctica");
				mainMenuButton.setText("Regresar al menú principal");
				englishButton.setText("Ingles");
				spanishButton.setText("Espanol");

			}
		});
	}

	//Sets "numCorrect" value in currentTest
	private void gradeTest(Test currentTest) {
		// Pairs each question with the user answer at the same index, so the user answer list must
		// be at least as long as the question list.
		int correctAnswers = 0;
		for (int i = 0; i < currentTest.getQuestionList().size(); i++) {
			Question q = currentTest.getQuestionList().get(i);
			if (answerIsCorrect(q.getCorrectAnswer(), currentTest.getUserAnswerList().get(i)))
				correctAnswers++;
		}
		currentTest.setNumCorrect(correctAnswers);
	}

	private boolean answerIsCorrect(int expectedAnswer, Integer actualAnswer) {
		// actualAnswer is unboxed for the comparison, so a null answer throws
		// NullPointerException.
		return (expectedAnswer == actualAnswer);
	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish with a jump to MainActivity; the home button in the action
		// bar calls this too.
		Intent intent = new Intent(currentContext, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Select Sharing Option:");
		// Item ids 0, 1 and 2 are the cases matched in onContextItemSelected; the fourth argument
		// is the display order.
		menu.add(Menu.NONE, 0, 0, "Share on Facebook");
		menu.add(Menu.NONE, 1, 1, "Share on Twitter");
		menu.add(Menu.NONE, 2, 2, "Share via E-Mail");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0: // Facebook
				Intent facebookIntent = new Intent(Intent.ACTION_SEND);
				facebookIntent.setType("text/plain");
				facebookIntent.setPackage("com.facebook.katana");
				PackageManager pm = getPackageManager();
				// An empty result means no installed activity in the Facebook package accepts a
				// plain-text send, so a toast is shown instead of launching.
				List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(facebookIntent, 0);
				if (resolveInfoList.size() == 0) {
					this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(currentContext, "Facebook app not found.  Please download the Facebook app in order to share through Facebook.", Toast.LENGTH_SHORT).show();
						}
					});
				}
				else {
					// startActivity can still throw, for example ActivityNotFoundException; the
					// exception is caught and reported as a toast.
					try {
						startActivity(facebookIntent);
					} catch (Exception e) {
						Toast.makeText(currentContext, "Cannot send information to Facebook.  Please make sure you are logged in.", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			case 1: // Twitter
				// %0A is a percent-encoded newline, giving two line breaks in the tweet text.
				// Whatever handles ACTION_VIEW for this URL opens it.
				String twitterUrl = ("https://twitter.com/intent/tweet?text=I received a score of "+testPercent+" on "+testTitle+" using the LA OMV mobile app!%0A%0ATook LA OMV practice driving test. Try it!");
				Uri intentUri = Uri.parse(twitterUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
				startActivity(intent);
				return true;
			case 2: // Email
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "LA OMV Mobile App");
				// Unlike the tweet text, this message appends % to the score, e.g. "a score of 75%
				// on the Parent Quiz".
				emailIntent.putExtra(Intent.EXTRA_TEXT, "I received a score of "+testPercent+"% on "+testTitle+" using the LA OMV mobile app!"+"\n\nTook LA OMV practice driving test. Try it!");
				startActivity(emailIntent);
				return true;
		}
		// Unhandled ids return false so that other handlers can process the selection.
		return false;
	}
}
