/*
 * Covers the practice flow from the main menu through questions, results, review, sharing and the
 * parent quiz, plus QuestionXMLParser on its own. Each stored question carries a level that picks
 * its test. The asserts show English test 1 reading level 1, test 2 level 2, Spanish test 1 level
 * 4 and the parent quiz level 0. Helpers find answer buttons by their shown text and questions by
 * their wording, so nothing depends on the order in which questions or answers appear.
 */
package com.dormelor.laomvmobile;

import static com.dormelor.laomvmobile.TestSupport.click;
import static com.dormelor.laomvmobile.TestSupport.clickBarButton;
import static com.dormelor.laomvmobile.TestSupport.next;
import static com.dormelor.laomvmobile.TestSupport.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormelor.laomvmobile.model.Question;
import com.dormelor.laomvmobile.model.QuizQuestion;
import com.dormelor.laomvmobile.parser.QuestionXMLParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Practice tests from the main menu, and QuestionXMLParser. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTestsTest {
    /** An 8x8 red PNG, as the quiz API sends pictures. */
    static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAMAAADz0U65AAAAA1BMVEXMAAA/z1L+AAAADElEQVQI12NgoA4AAABIAAH/myMhAAAAAElFTkSuQmCC";

    /** Starts the app, stores the questions as its online refresh does, and opens Practice. */
    private PracticeActivity openPractice(QuizQuestion... questions) {
        MainActivity main = TestSupport.startOffline();
        // Written after the main screen has started, whose setup copies the database that
        // UpdateLocalDatabase then fills as version 1.
        new SqlLiteDbHelper(main).UpdateLocalDatabase(Arrays.asList(questions), 1);
        click(main, R.id.practiceButton);
        return next(main, PracticeActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Parallel arrays: index i of ANSWER_BUTTONS is the button for the text at index i of
     * ANSWER_TEXTS.
     */
    private static final int[] ANSWER_BUTTONS = {R.id.answer_button1, R.id.answer_button2, R.id.answer_button3, R.id.answer_button4};
    private static final int[] ANSWER_TEXTS = {R.id.answer_button1_text, R.id.answer_button2_text, R.id.answer_button3_text, R.id.answer_button4_text};

    /** The answer button whose shown text is the given one. */
    private static Button answer(Activity activity, String answer) {
        for (int i = 0; i < 4; i++) {
            // Hidden texts are skipped, so an option slot hidden for a shorter question is never
            // matched.
            if (activity.findViewById(ANSWER_TEXTS[i]).getVisibility() == View.VISIBLE && text(activity, ANSWER_TEXTS[i]).equals(answer)) {
                return (Button) activity.findViewById(ANSWER_BUTTONS[i]);
            }
        }
        // Fails the test with the missing answer named, instead of returning null.
        throw new AssertionError("no answer " + answer);
    }

    private static int background(View view) {
        // Robolectric records which drawable resource a background was created from, so asserts
        // compare against R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Answers every question of a started test with the given answer for each question text. */
    private static void answerAll(QuestionActivity test, String... questionsAndAnswers) {
        // Runs once per question in the test; questionsAndAnswers alternates question text and
        // answer text.
        int count = test.currentTest.getQuestionList().size();
        for (int n = 0; n < count; n++) {
            String shown = text(test, R.id.question_text);
            for (int i = 0; i < questionsAndAnswers.length; i += 2) {
                // The current question is found by its wording, so the pairs may come in any
                // order; a question with no pair is left unanswered.
                if (questionsAndAnswers[i].equals(shown)) {
                    answer(test, questionsAndAnswers[i + 1]).performClick();
                }
            }
            // Next is clicked after every question, so the last click ends the test and starts
            // whatever follows it.
            click(test, R.id.next_button);
        }
    }

    /**
     * LIGHT has four options and a picture, BUS two options and none, and SIGN three options on
     * level 2; the letter before the picture names the right option.
     */
    private static final QuizQuestion LIGHT = question(1, 1, "Red light?", "Stop", "Go", "Honk", "Speed up", "A", PICTURE);
    private static final QuizQuestion BUS = question(2, 1, "Don't pass a flashing school bus?", "True", "False", "", "", "A", "");
    private static final QuizQuestion SIGN = question(3, 2, "A yellow diamond is a", "Guide sign", "Warning sign", "Stop sign", "", "B", "");

    @Test
    public void practiceTestsOpenTheQuestionsOfTheirLevel() {
        PracticeActivity practice = openPractice(LIGHT, BUS, SIGN);
        assertEquals("Practice Tests", text(practice, R.id.practice_title));

        // Only SIGN is on level 2, so the test shows 1 of 1.
        click(practice, R.id.test2_button);
        QuestionActivity test = next(practice, QuestionActivity.class);
        assertEquals("Practice Test", text(test, R.id.question_title));
        assertEquals("1 of 1", text(test, R.id.question_count));
        assertEquals("A yellow diamond is a", text(test, R.id.question_text));

        clickBarButton(practice);
        Intent home = shadowOf(practice).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent must carry FLAG_ACTIVITY_CLEAR_TOP, checked by masking the flag bits.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aQuestionKeepsItsPictureAndOneSyncedWithoutAPictureStillOpens() {
        // As on a device, bytes that are no image decode to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The second question has a null picture and must still open; only LIGHT should end up
        // with an image.
        PracticeActivity practice = openPractice(LIGHT, question(7, 1, "Yield sign?", "Slow down", "Stop", "", "", "A", null));
        click(practice, R.id.test1_button);
        QuestionActivity test = next(practice, QuestionActivity.class);

        assertEquals(2, test.currentTest.getQuestionList().size());
        for (Question question : test.currentTest.getQuestionList()) {
            // The question text is the assert message, so a failure names the question.
            assertEquals(question.getQuestion(), question.getQuestion().equals("Red light?"), !question.getImage().isEmpty());
        }
    }

    @Test
    public void aLevelWithNoQuestionsShowsAToastAndStays() {
        PracticeActivity practice = openPractice(SIGN);

        // Only level 2 is stored, so test 1 has no questions and shows a toast without starting
        // anything.
        click(practice, R.id.test1_button);

        assertEquals("There are no questions for this test.  Select another practice test.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(practice).getNextStartedActivity());
    }

    @Test
    public void theLanguageButtonsSwitchLabelsAndTestTypes() {
        PracticeActivity practice = openPractice(LIGHT, question(4, 4, "¿Luz roja?", "Parar", "Seguir", "", "", "A", ""),
                question(6, 0, "Do you talk with your teen about driving?", "Yes", "No", "", "", "A", ""));

        click(practice, R.id.spanish_button);
        assertEquals("Pruebas de Práctica", text(practice, R.id.practice_title));
        // The Spanish button relabels the screen and switches test 1 to the level 4 question.
        assertEquals("Prueba Escrita de Práctica", text(practice, R.id.test1_button));
        click(practice, R.id.test1_button);
        QuestionActivity spanish = next(practice, QuestionActivity.class);
        assertEquals("Prueba de Practica", text(spanish, R.id.question_title));
        assertEquals("¿Luz roja?", text(spanish, R.id.question_text));

        click(practice, R.id.english_button);
        assertEquals("Practice Tests", text(practice, R.id.practice_title));
        assertEquals("Written Practice Test", text(practice, R.id.test1_button));
        click(practice, R.id.test1_button);
        assertEquals("Red light?", text(next(practice, QuestionActivity.class), R.id.question_text));
        click(practice, R.id.parent_quiz_button);
        // The parent quiz is expected to produce a test that is not marked as practice.
        assertFalse(next(practice, QuestionActivity.class).currentTest.getIsPractice());
    }

    @Test
    public void takingATestShowsEachQuestionAndKeepsTheChoices() {
        PracticeActivity practice = openPractice(LIGHT, BUS);
        click(practice, R.id.test1_button);
        QuestionActivity test = next(practice, QuestionActivity.class);
        View nextButton = test.findViewById(R.id.next_button);

        for (int n = 1; n <= 2; n++) {
            // Questions may come in either order, so each step branches on the shown text instead
            // of on n.
            assertEquals(n + " of 2", text(test, R.id.question_count));
            // Next stays invisible until an answer is chosen on the current question.
            assertEquals(View.INVISIBLE, nextButton.getVisibility());
            boolean isLight = text(test, R.id.question_text).equals("Red light?");
            // The picture and the third and fourth option slots are GONE for BUS, which has two
            // options and no picture.
            assertEquals(isLight ? View.VISIBLE : View.GONE, test.findViewById(R.id.question_image).getVisibility());
            assertEquals(isLight ? View.VISIBLE : View.GONE, test.findViewById(R.id.answer_button3).getVisibility());
            assertEquals(isLight ? View.VISIBLE : View.GONE, test.findViewById(R.id.answer_button4_text).getVisibility());
            Button choice = answer(test, isLight ? "Go" : "True");
            choice.performClick();
            assertEquals(View.VISIBLE, nextButton.getVisibility());
            assertEquals(R.drawable.selected_button_shape, background(choice));
            // On the first pass, leaving and coming back must keep the choice, its selected
            // background and a visible Next; moving on to the unanswered second question hides
            // Next again.
            if (n == 1) {
                click(test, R.id.next_button);
                click(test, R.id.previous_button);
                assertEquals("1 of 2", text(test, R.id.question_count));
                assertEquals(View.VISIBLE, nextButton.getVisibility());
                assertEquals(R.drawable.selected_button_shape, background(choice));
                click(test, R.id.next_button);
                assertEquals(View.INVISIBLE, nextButton.getVisibility());
            }
        }
        click(test, R.id.next_button);
        // Next on the last answered question starts ResultsActivity.
        assertEquals(ResultsActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());

        clickBarButton(test);
        // The bar button finishes the question screen.
        assertTrue(test.isFinishing());
    }

    /** Takes Test 1 with one right and two wrong answers, and opens its results. */
    private ResultsActivity resultsOfOneRightTwoWrong() {
        PracticeActivity practice = openPractice(LIGHT, BUS, question(5, 1, "Seat belts?", "Always", "Never", "", "", "A", ""));
        click(practice, R.id.test1_button);
        QuestionActivity test = next(practice, QuestionActivity.class);
        // LIGHT answered Stop is right; BUS with False and Seat belts with Never are wrong, since
        // A is right for both, giving 1 of 3 shown as 33%.
        answerAll(test, "Red light?", "Stop", "Don't pass a flashing school bus?", "False", "Seat belts?", "Never");
        return next(test, ResultsActivity.class);
    }

    @Test
    public void resultsShowTheScoreAndReviewMarksTheAnswers() {
        ResultsActivity results = resultsOfOneRightTwoWrong();
        assertEquals("33%", text(results, R.id.results_percentage));
        assertEquals("1 Correct", text(results, R.id.results_correct));
        assertEquals("2 Incorrect", text(results, R.id.results_incorrect));

        click(results, R.id.review_button);
        QuestionActivity review = next(results, QuestionActivity.class);
        for (int n = 0; n < 3; n++) {
            String shown = text(review, R.id.question_text);
            // Review must mark each correct option with correct_button_shape and disable it,
            // whether or not it was picked.
            Button correct = answer(review, shown.equals("Red light?") ? "Stop" : shown.equals("Seat belts?") ? "Always" : "True");
            assertEquals(R.drawable.correct_button_shape, background(correct));
            assertFalse(correct.isEnabled());
            if (shown.equals("Red light?")) {
                assertEquals("Correct", text(review, R.id.correct_text));
            } else {
                assertEquals("Incorrect", text(review, R.id.correct_text));
                // Only the wrongly picked option also gets incorrect_button_shape and is disabled.
                Button wrong = answer(review, shown.equals("Seat belts?") ? "Never" : "False");
                assertEquals(R.drawable.incorrect_button_shape, background(wrong));
                assertFalse(wrong.isEnabled());
            }
            // Three questions take two Next clicks to visit all of them.
            if (n < 2) {
                click(review, R.id.next_button);
            }
        }

        click(results, R.id.another_button);
        assertEquals(PracticeActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        click(results, R.id.main_menu_button);
        assertEquals(MainActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        // Back on the results also starts MainActivity rather than returning to the review or the
        // test.
        results.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    private static void share(ResultsActivity results, int item) {
        click(results, R.id.share_button);
        // The share button opens an AlertDialog list, and clickOnItem picks an entry by index.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(item);
    }

    @Test
    public void sharingGivesTheScoreToTwitterAndEmail() {
        ResultsActivity results = resultsOfOneRightTwoWrong();

        share(results, 0);
        // Item 0 only shows a toast here, because the app it needs is reported as not found.
        assertEquals("Facebook app not found.  Please download the Facebook app in order to share through Facebook.", ShadowToast.getTextOfLatestToast());

        share(results, 1);
        Intent twitter = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        // Item 1 opens a web share link whose text carries the score without a percent sign and
        // encodes line breaks as %0A.
        assertEquals("https://twitter.com/intent/tweet?text=I received a score of 33 on the Practice Test using the LA OMV mobile app!%0A%0ATook LA OMV practice driving test. Try it!", twitter.getData().toString());

        share(results, 2);
        Intent email = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/plain", email.getType());
        assertEquals("LA OMV Mobile App", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Item 2 sends plain text whose body has 33% and real newlines.
        assertEquals("I received a score of 33% on the Practice Test using the LA OMV mobile app!\n\nTook LA OMV practice driving test. Try it!", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theParentQuizGoesThroughItsCreditsToTheResults() {
        PracticeActivity practice = openPractice(question(6, 0, "Do you talk with your teen about driving?", "Yes", "No", "", "", "A", ""));
        click(practice, R.id.parent_quiz_button);
        QuestionActivity test = next(practice, QuestionActivity.class);
        assertEquals("Parent Quiz", text(test, R.id.question_title));
        // The one parent question answered Yes, its option A, is right, hence the later 100%.
        answerAll(test, "Do you talk with your teen about driving?", "Yes");
        // The parent quiz leads to ParentActivity before the results, unlike a practice test.
        ParentActivity parent = next(test, ParentActivity.class);

        click(parent, R.id.spanish_button);
        assertEquals("Continuar", text(parent, R.id.parent_continue_button));
        // Each language button relabels the continue button and swaps the body text.
        assertTrue(text(parent, R.id.parent_text).startsWith("Estas preguntas del quiz para padres"));
        click(parent, R.id.english_button);
        assertEquals("Continue", text(parent, R.id.parent_continue_button));
        assertTrue(text(parent, R.id.parent_text).startsWith("These quiz questions for parents"));
        parent.onBackPressed();
        // Back is expected to leave ParentActivity open, so Continue is the way forward.
        assertFalse(parent.isFinishing());

        click(parent, R.id.parent_continue_button);
        ResultsActivity results = next(parent, ResultsActivity.class);
        assertEquals("Parent Quiz Score", text(results, R.id.results_title));
        assertEquals("100%", text(results, R.id.results_percentage));
    }

    @Test
    public void theQuestionReaderKeepsAnswersInOrderAndDropsEmptyQuestions() {
        // Q1's correct answer is its second, index 1; the question with no answers must be
        // dropped; Q2's correct answer is its first, index 0.
        String xml = "<test><question text=\"Q1\" img=\"a.png\"><answer>A1</answer><answer correctAnswer=\"true\">B1</answer><answer>C1</answer></question>"
                + "<question text=\"Empty\"></question>"
                + "<question text=\"Q2\"><answer correctAnswer=\"true\">A2</answer><answer>B2</answer></question></test>";
        QuestionXMLParser parser = new QuestionXMLParser();
        parser.getQuestionsFromParser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        com.dormelor.laomvmobile.model.Test test = parser.getParsedTest();
        assertEquals(2, test.getQuestionList().size());
        assertEquals("Q1", test.getQuestionList().get(0).getQuestion());
        assertEquals("a.png", test.getQuestionList().get(0).getImage());
        assertEquals(Arrays.asList("A1", "B1", "C1"), test.getQuestionList().get(0).getAnswerList());
        assertEquals(1, test.getQuestionList().get(0).getCorrectAnswer());
        assertEquals("Q2", test.getQuestionList().get(1).getQuestion());
        assertEquals(0, test.getQuestionList().get(1).getCorrectAnswer());
    }
}
