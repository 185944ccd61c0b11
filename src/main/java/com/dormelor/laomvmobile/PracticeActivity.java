/*
 * Shows the practice-test menu. Each test button sets the testType and isPractice fields and then
 * calls parseTest. parseTest loads that test from the local SQLite helper and opens
 * QuestionActivity with it, or shows a toast when the test has no questions. The language buttons
 * change the title, text and labels, and they rebind all four test buttons either to the Spanish
 * types 4 to 7 or to the English types 1, 2, 3 and 0. testType and isPractice are shared fields
 * written by each click just before parseTest reads them. The back key and the action-bar home
 * button both return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dormelor.laomvmobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelor.laomvmobile.model.Test;

public class PracticeActivity extends Activity {

    /**
     * The title of the practice screen
     */
    TextView practiceTitle;
    /**
     * test1Button
     */
    Button test1Button;
    /**
     * test2Button
     */
    Button test2Button;
    /**
     * test3Button
     */
    Button test3Button;
    /**
     * parentButton
     */
    Button parentButton;
    /**
     * Spanish Button
     */
    Button spanishButton;
    /**
     * English Button
     */
    Button englishButton;
    /**
     * The practice text.
     */
    TextView parentText;

    /**
     * The back button from the shared action-bar layout, reused here with a home icon.
     */
    ImageButton homeButton;

    /**
     * The current Context
     */
    Context currentContext = this;
    /**
     * The type of the selected test
     */
    int testType;
    /**
     * indicates if this is accessed from the practice or the real test screen
     */
    boolean isPractice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_activity);
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the root only supplies layout parameters for the view handed
        // to setCustomView.
        View v = inflator.inflate(R.layout.back_action_bar,
                (ViewGroup) findViewById(android.R.id.content).getRootView(), false);
         /* Create action bar */

        ActionBar actionBar = getActionBar();

        // Loading the view for the Custom action bar
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
        homeButton =(ImageButton)v.findViewById(R.id.back_button);
        // The shared bar layout's back button is given the home image instead of being hidden.
        homeButton.setImageResource(R.drawable.home_button);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the click to onBackPressed makes the home button and the back key leave
                // the screen the same way.
                onBackPressed();
            }
        });

        practiceTitle = (TextView)findViewById(R.id.practice_title);
        practiceTitle.setText(R.string.practicetitle_en);
        parentText = (TextView)findViewById(R.id.practice_text);
        parentText.setText(R.string.practicetext_en);
        spanishButton = (Button)findViewById(R.id.spanish_button);
        spanishButton.setText(R.string.spanish);
        // Both language buttons start INVISIBLE, and no code in this class makes them visible.
        spanishButton.setVisibility(View.INVISIBLE);
        spanishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Spanish click replaces the listeners that onCreate set on all four test
                // buttons. After it, they choose types 4, 5, 6 and 7.
                practiceTitle.setText(R.string.practicetitle_sp);
                parentText.setText(R.string.practicetext_sp);
                test1Button.setText(R.string.test_1_sp);
                test1Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPractice = true;
                        testType = 4;
                        parseTest("SpanishTest1.txt");
                    }
                });
                test2Button.setText(R.string.test_2_sp);
                test2Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPractice = true;
                        testType = 5;
                        parseTest("SpanishTest2.txt");
                    }
                });
                test3Button.setText(R.string.test_3_sp);
                test3Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPractice = true;
                        testType = 6;
                        parseTest("SpanishTest3.txt");
                    }
                });
                parentButton.setText(R.string.parent_test_sp);
                parentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The parent quiz is the one choice with isPractice false, in both
                        // languages.
                        isPractice = false;
                        testType = 7;
                        parseTest("Spanish_Parent_Questions.txt");
                    }
                });
                englishButton.setText(R.string.english_sp);
                spanishButton.setText(R.string.spanish_sp);

            }
        });
        englishButton = (Button)findViewById(R.id.english_button);
        englishButton.setText(R.string.english);
        englishButton.setVisibility(View.INVISIBLE);
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinds the same English mapping that onCreate installs, so switching back to
                // English after Spanish restores types 1, 2, 3 and 0.
                practiceTitle.setText(R.string.practicetitle_en);
                parentText.setText(R.string.practicetext_en);
                test1Button.setText("Written Practice Test");
                test1Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPractice = true;
                        testType = 1;
                        parseTest("Test1.txt");
                    }
                });
                test2Button.setText("Road Signs Practice Test");
                test2Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPractice = true;
                        testType = 2;
                        parseTest("Test2.txt");
                    }
                });
                test3Button.setText(R.string.test_3_en);
                test3Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPractice = true;
                        testType = 3;
                        parseTest("Test3.txt");
                    }
                });
                parentButton.setText(R.string.parent_test_en);
                parentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPractice = false;
                        testType = 0;
                        parseTest("Parent_Questions.txt");
                    }
                });
                englishButton.setText(R.string.english);
                spanishButton.setText(R.string.spanish);
            }
        });
        // Initial bindings are English: test1 is type 1, test2 is type 2, test3 is type 3 and the
        // parent quiz is type 0.
        test1Button = (Button)findViewById(R.id.test1_button);
        test1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPractice = true;
                testType = 1;
                parseTest("Test1.txt");
            }
        });
        test2Button = (Button)findViewById(R.id.test2_button);
        test2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPractice = true;
                testType = 2;
                parseTest("Test2.txt");
            }
        });
        test3Button = (Button)findViewById(R.id.test3_button);
        // test3Button and parentButton start INVISIBLE and nothing in this class shows them. From
        // the first screen, only types 1 and 2 can be chosen.
        test3Button.setVisibility(View.INVISIBLE);
        test3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPractice = true;
                testType = 3;
                parseTest("Test3.txt");
            }
        });
        parentButton = (Button)findViewById(R.id.parent_quiz_button);
        parentButton.setVisibility(View.INVISIBLE);
        parentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPractice = false;
                testType = 0;
                parseTest("Parent_Questions.txt");
            }
        });
    }

    /**
     * Returns to the main screen.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(currentContext, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking a new copy. super.onBackPressed() is not called, so this activity is not
        // finished directly.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
    void parseTest( String testXML) {
            try {
                SqlLiteDbHelper helper = new SqlLiteDbHelper(this);
                // The test is fetched by testType alone. A new helper is created on every call.
                Test currentTest = helper.Get_PracticeTest(testType);
                if (currentTest == null) {//there are no questions for this test
                    Toast.makeText(this, "There are no questions for this test.  Select another practice test.",Toast.LENGTH_LONG).show();
                } else {
                    // The flags are written both onto the Test and as separate extras, so
                    // QuestionActivity can read them either way. isReview is always false from
                    // this screen.
                    currentTest.setIsPractice(isPractice);
                    currentTest.setTestType(testType);
                    Intent intent = new Intent(currentContext, QuestionActivity.class);
                    intent.putExtra("currentTest", currentTest);
                    intent.putExtra("testType", testType);
                    intent.putExtra("isPractice", isPractice);
                    intent.putExtra("isReview", false);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any failure from the database lookup or the activity start is only printed, and
                // the user stays on this screen without a message.
                e.printStackTrace();
            }
    }
}
