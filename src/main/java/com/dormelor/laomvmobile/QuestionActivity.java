/*
 * Shows a test's questions one at a time and lets the user pick among two to four answers and step
 * forward and back. In review mode it instead shows which answer was correct. onCreate reads the
 * test and the review flag from the launching intent, sets the title from the practice flag and
 * test type, and clears stored answers when not reviewing. reloadQuestion rebinds every view for
 * the question at questionCount. Answer taps set currentAnswer, and the next and previous handlers
 * write that answer into the test's answer list and move questionCount before reloading. After the
 * last question the test, with its images cleared, is passed to a results screen or a parent
 * screen.
 */
package com.dormelor.laomvmobile;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dormelor.laomvmobile.model.Question;
import com.dormelor.laomvmobile.model.Test;

import java.util.ArrayList;

public class QuestionActivity extends FragmentActivity
{

    Test                    currentTest;
    Test                    currentTest2;
    Question                currentQuestion;
    boolean                 isReview;
    /**
     * Zero-based index of the shown question, used both in the question list and in the test's
     * user answer list; it equals the answer list's size while the shown question has no stored
     * answer yet.
     */
    int                     questionCount;

    /**
     * Index 0 to 3 of the chosen answer, matching the answer buttons' tags; -1 means nothing is
     * chosen, and every switch over it then does nothing.
     */
    int currentAnswer;

    Contact             contacts        = new Contact();
    /**
     * Looks up each question's stored image by the question's req ID in reloadQuestion.
     */
    SqlLiteDbHelper     helper          = new SqlLiteDbHelper(this);

    ImageButton         nextButton;
    ImageButton         previousButton;
    Button answerButton1;
    Button answerButton2;
    Button answerButton3;
    Button answerButton4;

    TextView            answerButton1text;
    TextView            answerButton2text;
    TextView            answerButton3text;
    TextView            answerButton4text;

    ImageView           checkImage1;
    ImageView           checkImage2;
    ImageView           checkImage3;
    ImageView           checkImage4;

    // client for the App Indexing API
    private GoogleApiClient mClient;

    private final static String TAG = "Question Activity";

    public void onCreate (Bundle savedInstanceState){
        super.onCreate (savedInstanceState);
        setContentView(R.layout.question_activity);

        //action bar
        LayoutInflater inflator       = (LayoutInflater) this .getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // The root view is passed only so the inflated bar gets layout params; with attachToRoot
        // false it is placed solely through setCustomView below.
        View actionBarView            = inflator.inflate(R.layout.back_action_bar, (ViewGroup) findViewById (android.R.id.content).getRootView(), false);
        ActionBar actionBar           = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(actionBarView);
        ImageButton exitButton        = (ImageButton) actionBarView.findViewById(R.id.back_button);
        exitButton.setImageResource(R.drawable.exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button reuses the activity's back handling rather than stepping to the
                // previous question.
                onBackPressed();
            }
        });

        //get current test
        currentTest                     = getIntent().getExtras().getParcelable("currentTest");
        // The launching intent must carry a "currentTest" parcelable Test; a missing "isReview"
        // reads as false, which means a fresh attempt.
        isReview                        = getIntent().getExtras().getBoolean("isReview");

        TextView questionTitle          = (TextView) findViewById(R.id.question_title);

        // Title depends on practice flag and type: for example practice type 2 shows the English
        // title and type 5 the Spanish one, while a practice test of any other type keeps the
        // layout's own text. A non-practice test of type 0 gets the English quiz title and any
        // other type the Spanish one.
        if (currentTest.getIsPractice()) {
            if( currentTest.getTestType() == 1 || currentTest.getTestType() == 2 || currentTest.getTestType() == 3 )
            {
                questionTitle.setText("Practice Test");
            }
            else if( currentTest.getTestType() == 4 || currentTest.getTestType() == 5 || currentTest.getTestType() == 6 )
            {
                questionTitle.setText("Prueba de Practica");
            }
        } else {
            questionTitle.setText("Parent Quiz");
            if( currentTest.getTestType() == 0 )
            {
                questionTitle.setText("Parent Quiz");
            }
            else
            {
                questionTitle.setText("Cuestionario para Padres");
            }
        }

        // Every visit starts at the first question, in review mode too.
        questionCount                   = 0;
        //reset answers on first view
        if( !isReview ) {
            // A new attempt starts with an empty answer list and zero correct. Review keeps the
            // list from the finished run so each question can be compared against it.
            currentTest.setUserAnswerList(new ArrayList<Integer>());
            currentTest.setNumCorrect(0);
        }

        //load first question
        reloadQuestion();

        // Built here and connected in onStart.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebinds all views for questionCount and is called after each index change; it assumes 0 <=
     * questionCount < number of questions.
     */
    private void reloadQuestion(){

        //get current question being loaded
        currentQuestion                = currentTest.getQuestionList().get(questionCount);
        currentAnswer                  = -1;
        int recID                      = currentQuestion.getReqID();
        // Null or empty means the question has no picture, and both cases hide the image view
        // below.
        String image                   = helper.GetImageByQuestion(recID);
        //set question number information
        TextView countText             = (TextView)findViewById(R.id.question_count);
        // For example, questionCount 2 in a ten-question test shows "3 of 10".
        countText.setText((questionCount+1) + " of " + currentTest.getQuestionList().size());

        //set picture if it exists otherwise hide image view
        ImageView img                  = (ImageView)findViewById(R.id.question_image);
        if( image == null )
        {
            img.setVisibility(View.GONE);
        }
        else if (!image.equals(""))
        {
            img.setVisibility(View.VISIBLE);
            // The image is stored as Base64 text. If the decoded bytes are not an image,
            // decodeByteArray returns null and no bitmap is set.
            byte[] byteString = Base64.decode( image, Base64.DEFAULT );
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable=true;
            Bitmap bitImage   = BitmapFactory.decodeByteArray( byteString, 0, byteString.length, options );
            if (bitImage != null) {
                if (bitImage.getHeight() <= 400 && bitImage.getWidth() <= 400) {
                    img.setImageBitmap(bitImage);
                } else {
                    img.setImageBitmap(bitImage);
                }
            }
        }
        else
        {
            img.setVisibility(View.GONE);
        }

        //set questions text
        TextView questionText          = (TextView)findViewById(R.id.question_text);
        questionText.setText(currentQuestion.getQuestion());

        //set answer button 1
        answerButton1                  = (Button)findViewById(R.id.answer_button1);
        answerButton1text              = (TextView)findViewById(R.id.answer_button1_text);
        // Answers 1 and 2 are read without a size check, so each question needs at least two
        // answers, or get throws IndexOutOfBoundsException.
        answerButton1text.setText(currentQuestion.getAnswerList().get(0));
        // The tag carries the zero-based answer index that answerButtonTap reads back into
        // currentAnswer.
        answerButton1.setTag(0);
        answerButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerButtonTap((Button)v);
            }
        });

        //set answer button 2
        answerButton2                       = (Button)findViewById(R.id.answer_button2);
        answerButton2text                   = (TextView)findViewById(R.id.answer_button2_text);
        answerButton2text.setText(currentQuestion.getAnswerList().get(1));
        answerButton2.setTag(1);
        answerButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerButtonTap((Button)v);
            }
        });

        //set answer button 3
        answerButton3                  = (Button)findViewById(R.id.answer_button3);
        // The tag is set even when the button ends up hidden, so it always matches the button's
        // position.
        answerButton3.setTag(2);
        answerButton3text              = (TextView)findViewById(R.id.answer_button3_text);
        // Button 3 shows only when there are three or more answers; a two-answer question hides
        // both buttons 3 and 4 with their texts.
        if( currentQuestion.getAnswerList().size() > 2 )
        {
            answerButton3.setVisibility(View.VISIBLE);
            answerButton3text.setVisibility(View.VISIBLE);
            answerButton3text.setText(currentQuestion.getAnswerList().get(2));
            answerButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerButtonTap((Button) v);
                }
            });
        }
        else
        {
            answerButton3text.setVisibility(View.GONE);
            answerButton3.setVisibility(View.GONE);
        }

        //set answer button 4
        answerButton4                  = (Button)findViewById(R.id.answer_button4);
        answerButton4.setTag(3);
        answerButton4text              = (TextView)findViewById(R.id.answer_button4_text);
        if( currentQuestion.getAnswerList().size() > 3 )
        {
            answerButton4.setVisibility(View.VISIBLE);
            answerButton4text.setVisibility(View.VISIBLE);
            answerButton4text.setText(currentQuestion.getAnswerList().get(3));
            answerButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerButtonTap((Button)v);
                }
            });
        }
        else
        {
            answerButton4text.setVisibility(View.GONE);
            answerButton4.setVisibility(View.GONE);
        }

        //set next button
        nextButton                     = (ImageButton)findViewById(R.id.next_button);
        // setOnClickListener replaces any earlier listener, so reloading on every question adds no
        // duplicate handlers.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextButtonTap();
            }
        });

        //set back/previous button
        previousButton                 = (ImageButton)findViewById(R.id.previous_button);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButtonTap();
            }
        });

        //set correct/incorrect text
        TextView correctText           = (TextView)findViewById(R.id.correct_text);

        //set incorrect/correct answer icons
        checkImage1                    = (ImageView)findViewById(R.id.check_image1);
        checkImage2                    = (ImageView)findViewById(R.id.check_image2);
        checkImage3                    = (ImageView)findViewById(R.id.check_image3);
        checkImage4                    = (ImageView)findViewById(R.id.check_image4);

        // Hiding the previous button on the first question keeps backButtonTap from moving
        // questionCount below zero.
        if( questionCount == 0 )
            previousButton.setVisibility(View.INVISIBLE);
        else
            previousButton.setVisibility(View.VISIBLE);

        //view test as review after it is completed
        if(isReview) {
            // Review mode first puts all four buttons back to the neutral style, then colours the
            // relevant ones. It needs a stored user answer for every question index.
            resetAllButtons();
            nextButton.setVisibility(View.VISIBLE);
            //mark the correct answer, and the user's answer too if it was wrong
            if( currentTest.getUserAnswerList().get(questionCount) == currentQuestion.getCorrectAnswer() )
            {
                showCorrectAnswer();
                correctText.setText("Correct");
            }
            else
            {
                showCorrectAnswer();
                showIncorrectAnswer();
                correctText.setText("Incorrect");
            }
            // Shifts answer texts right to leave room for the check icons: 35 dp times the screen
            // density, for example density 2.0 gives 70 px. All four text views share this one
            // params object.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)answerButton1text.getLayoutParams();
            float scale     = getApplicationContext().getResources().getDisplayMetrics().density;
            int x           = (int)(35 * scale);
            params.setMargins(x,0,0,0);
            answerButton1text.setLayoutParams(params);
            answerButton2text.setLayoutParams(params);
            answerButton3text.setLayoutParams(params);
            answerButton4text.setLayoutParams(params);

            // Taps are blocked in review so the stored answers cannot change.
            disableAllButtons();
        }
        //answer test questions
        else
        {
            // While answering, the correct/incorrect icons and text stay hidden.
            checkImage1.setVisibility(View.GONE);
            checkImage2.setVisibility(View.GONE);
            checkImage3.setVisibility(View.GONE);
            checkImage4.setVisibility(View.GONE);
            correctText.setVisibility(View.GONE);

            //reset answer
            currentAnswer = -1;

            // A list size equal to the index means this question has no stored answer, so next
            // stays hidden until a choice is made. For example, after answering three questions
            // (size 3) and going back to index 1, the answer at list[1] is restored and
            // highlighted, and next is shown.
            if( questionCount == currentTest.getUserAnswerList().size() ){
                nextButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                currentAnswer = currentTest.getUserAnswerList().get(questionCount);
                showCurrentAnswer();
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * resetButton must run before currentAnswer changes, because it clears the highlight of the
     * previously chosen button.
     */
    private void answerButtonTap(Button currentButton)
    {
        resetButton();
        currentButton.setBackgroundResource(R.drawable.selected_button_shape);
        // The tag is the boxed Integer set in reloadQuestion.
        currentAnswer = (int)currentButton.getTag();
        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Records the current choice unless reviewing, then either moves to the next question or
     * leaves for the results or parent screen.
     */
    private void nextButtonTap()
    {
        //add current answer to user input list
        if( !isReview ) {
            //user's next answer selection
            if (questionCount == currentTest.getUserAnswerList().size()) {
                // Appending only when the index equals the list size keeps answer i at list
                // position i; for example, at index 4 with four stored answers the new answer
                // lands at position 4.
                currentTest.addAnswerToList(currentAnswer);
            }
            //user changing answer selection
            else {
                // A question visited again through the previous button overwrites its earlier
                // answer instead of adding one.
                currentTest.setAnswerInList(questionCount, currentAnswer);
            }

            // Clears the highlight while currentAnswer still names the chosen button, before
            // reloadQuestion sets it back to -1.
            resetButton();
        }
        //if finished take to finished screen otherwise next question
        if (currentTest.getQuestionList().size() == questionCount + 1) {
            // The last question is reached when index + 1 equals the question count. Practice
            // tests go to ResultsActivity, and all others go to ParentActivity. Each question's
            // image is set to null first, so the parceled test carries no image data. The activity
            // is not finished and stays on the back stack.
            if( currentTest.getIsPractice() ) {
                Intent intent = new Intent(this, ResultsActivity.class);
                int size = currentTest.getQuestionList().size();
                for( int i = 0; i < size; i++ )
                    currentTest.getQuestionList().get(i).setImage(null);
                intent.putExtra("currentTest", currentTest);
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(this, ParentActivity.class);
                int size = currentTest.getQuestionList().size();
                for( int i = 0; i < size; i++ )
                    currentTest.getQuestionList().get(i).setImage(null);
                intent.putExtra("currentTest", currentTest);
                startActivity(intent);
            }
        } else {
            // Not the last question yet, so advance and rebind.
            questionCount++;
            reloadQuestion();
        }
    }

    //moves user back a question
    private void backButtonTap()
    {
        // Going back without pressing next drops the unsaved choice; only the highlight is
        // cleared. The reload then restores the earlier question's stored answer.
        if( !isReview )
            resetButton();
        questionCount--;
        reloadQuestion();
    }

    /**
     * Used only in review mode after the marks are drawn.
     */
    private void disableAllButtons()
    {
        answerButton1.setEnabled(false);
        answerButton2.setEnabled(false);
        answerButton3.setEnabled(false);
        answerButton4.setEnabled(false);
    }

    /**
     * Highlights the button at the correct answer's index with a check icon and white text; a
     * value outside 0 to 3 marks nothing.
     */
    private void showCorrectAnswer()
    {
        switch (currentQuestion.getCorrectAnswer())
        {
            case 0:
                answerButton1.setBackgroundResource(R.drawable.correct_button_shape);
                answerButton1text.setTextColor(Color.WHITE);
                checkImage1.setImageResource(R.drawable.check_button);
                break;
            case 1:
                answerButton2.setBackgroundResource(R.drawable.correct_button_shape);
                answerButton2text.setTextColor(Color.WHITE);
                checkImage2.setImageResource(R.drawable.check_button);
                break;
            case 2:
                answerButton3.setBackgroundResource(R.drawable.correct_button_shape);
                answerButton3text.setTextColor(Color.WHITE);
                checkImage3.setImageResource(R.drawable.check_button);
                break;
            case 3:
                answerButton4.setBackgroundResource(R.drawable.correct_button_shape);
                answerButton4text.setTextColor(Color.WHITE);
                checkImage4.setImageResource(R.drawable.check_button);
                break;
        }
    }

    /**
     * Called only after showCorrectAnswer and only when the stored answer differs, so both marks
     * never land on the same button.
     */
    private void showIncorrectAnswer()
    {
        //mark incorrect answer user selected
        switch (currentTest.getUserAnswerList().get(questionCount))
        {
            case 0:
                answerButton1.setBackgroundResource(R.drawable.incorrect_button_shape);
                answerButton1text.setTextColor(Color.WHITE);
                checkImage1.setImageResource(R.drawable.x);
                break;
            case 1:
                answerButton2.setBackgroundResource(R.drawable.incorrect_button_shape);
                answerButton2text.setTextColor(Color.WHITE);
                checkImage2.setImageResource(R.drawable.x);
                break;
            case 2:
                answerButton3.setBackgroundResource(R.drawable.incorrect_button_shape);
                answerButton3text.setTextColor(Color.WHITE);
                checkImage3.setImageResource(R.drawable.x);
                break;
            case 3:
                answerButton4.setBackgroundResource(R.drawable.incorrect_button_shape);
                answerButton4text.setTextColor(Color.WHITE);
                checkImage4.setImageResource(R.drawable.x);
                break;
        }
    }

    /**
     * Re-highlights a stored choice when revisiting an answered question; -1 highlights nothing.
     */
    private void showCurrentAnswer()
    {
        switch (currentAnswer) {
            case 0:
                answerButton1.setBackgroundResource(R.drawable.selected_button_shape);
                break;
            case 1:
                answerButton2.setBackgroundResource(R.drawable.selected_button_shape);
                break;
            case 2:
                answerButton3.setBackgroundResource(R.drawable.selected_button_shape);
                break;
            case 3:
                answerButton4.setBackgroundResource(R.drawable.selected_button_shape);
                break;
        }
    }

    //unselect the current button in the answer button set
    private void resetButton()
    {
        // Only the button named by currentAnswer is restored to the default shape; the others are
        // assumed to be unselected already.
        switch (currentAnswer) {
            case 0:
                answerButton1.setBackgroundResource(R.drawable.button_shape);
                break;
            case 1:
                answerButton2.setBackgroundResource(R.drawable.button_shape);
                break;
            case 2:
                answerButton3.setBackgroundResource(R.drawable.button_shape);
                break;
            case 3:
                answerButton4.setBackgroundResource(R.drawable.button_shape);
                break;
        }
    }

    /**
     * Gives review mode a neutral starting point: other_button_shape, black text and no icon on
     * all four, including hidden ones.
     */
    private void resetAllButtons()
    {
        //reset answer button 1
        answerButton1.setBackgroundResource(R.drawable.other_button_shape);
        answerButton1text.setTextColor(Color.BLACK);
        checkImage1.setImageDrawable(null);

        //reset answer button 2
        answerButton2.setBackgroundResource(R.drawable.other_button_shape);
        answerButton2text.setTextColor(Color.BLACK);
        checkImage2.setImageDrawable(null);

        //reset answer button 3
        answerButton3.setBackgroundResource(R.drawable.other_button_shape);
        answerButton3text.setTextColor(Color.BLACK);
        checkImage3.setImageDrawable(null);

        //reset answer button 4
        answerButton4.setBackgroundResource(R.drawable.other_button_shape);
        answerButton4text.setTextColor(Color.BLACK);
        checkImage4.setImageDrawable(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client must be connected before the view action starts; onStop ends the same action
        // before disconnecting.
        mClient.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Question Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.dormelor.laomvmobile/http/host/path")
        );
        AppIndex.AppIndexApi.start(mClient, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Question Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.dormelor.laomvmobile/http/host/path")
        );
        AppIndex.AppIndexApi.end(mClient, viewAction);
        mClient.disconnect();
    }
}
