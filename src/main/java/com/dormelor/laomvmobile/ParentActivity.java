/*
 * Shows a notice screen for the parent quiz whose text and button labels can be switched between
 * English and Spanish, then hands the Test received from the previous screen on to
 * ResultsActivity. onCreate reads the "currentTest" extra, installs a custom action bar with its
 * back button hidden, and wires three buttons. The two language buttons only rewrite labels and
 * body text. The continue button forwards the same Test object unchanged. The back key is ignored
 * here, so Continue is the way forward.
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

import com.dormelor.laomvmobile.model.Test;

public class ParentActivity extends Activity {

    /**
     * The test passed in from the previous screen
     */
    Test currentTest;
    /**
     * Spanish Button
     */
    Button spanishButton;
    /**
     * English Button
     */
    Button englishButton;
    /**
     * Continue Button
     */
    Button continueButton;

    /**
     * The parent text.
     */
    TextView parentText;


    /**
     * The current Context
     */
    Context currentContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_activity);
        // Precondition: the launching Intent must carry extras holding a Parcelable under
        // "currentTest". getExtras() returns null when there are none, and this line would then
        // throw.
        currentTest = getIntent().getExtras().getParcelable("currentTest");
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the root only supplies layout parameters and the view stays
        // detached until setCustomView installs it below.
        View v = inflator.inflate(R.layout.back_action_bar,
                (ViewGroup) findViewById(android.R.id.content).getRootView(), false);
         /* Create action bar */

        ActionBar actionBar = getActionBar();

        // Loading the view for the Custom action bar
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // With the custom view enabled and the home icon and title hidden, the inflated bar is the
        // only content the action bar shows.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
        ImageButton home_button = (ImageButton) v.findViewById(R.id.back_button);
        // The shared bar layout includes a back button. INVISIBLE hides it but keeps its space,
        // which matches the disabled back key below.
        home_button.setVisibility(View.INVISIBLE);
        parentText = (TextView)findViewById(R.id.parent_text);
        parentText.setText("These quiz questions for parents were developed by the Connecticut DMV and Timothy Hollister, author of \"Not So Fast - Parenting Your Teen Through The Dangers of Driving,\" in consultation with the Connecticut Children's Medical Center, Yale-New Haven Children's Hospital, Saint Francis Hospital and Medical Center, Mourning Parents Act, Inc, and the Office of Highway Safety at the State of Connecticut Department of Transportation.");
        spanishButton = (Button)findViewById(R.id.spanish_button);
        spanishButton.setText("Spanish");
        // This listener and the English one use continueButton and englishButton, which are
        // assigned further down in onCreate. That works because no click can be delivered until
        // onCreate has returned.
        spanishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen language is kept only in the view texts and is not stored in a field.
                continueButton.setText("Continuar");
                englishButton.setText("Ingles");
                spanishButton.setText("Espanol");
                parentText.setText("Estas preguntas del quiz para padres fueron desarrolladas por el DMV de Connecticut y por Timothy Hollister, autor de “Not So Fast – Parenting Your Teen Through The Dangers of Driving,” (No tan rápido – Educar a su adolescente sobre los peligros de manejar) en consulta con el Connecticut Children’s Medical Center, Yale-New Haven Children’s Hospital, Saint Francis Hospital and Medical Center, Mourning Parents Act, Inc, y la Oficina de Seguridad en Carretera del Departamento de Transporte del Estado de Connecticut.");


            }
        });
        englishButton = (Button)findViewById(R.id.english_button);
        englishButton.setText("English");
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts back the same labels and text that onCreate set, so pressing English after
                // Spanish returns the screen to its first state.
                continueButton.setText("Continue");
                englishButton.setText("English");
                spanishButton.setText("Spanish");
             parentText.setText("These quiz questions for parents were developed by the Connecticut DMV and Timothy Hollister, author of \"Not So Fast - Parenting Your Teen Through The Dangers of Driving,\" in consultation with the Connecticut Children's Medical Center, Yale-New Haven Children's Hospital, Saint Francis Hospital and Medical Center, Mourning Parents Act, Inc, and the Office of Highway Safety at the State of Connecticut Department of Transportation.");

            }
        });
        continueButton = (Button)findViewById(R.id.parent_continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(currentContext, ResultsActivity.class);
                // The Test is passed on under the same "currentTest" key it arrived with, and the
                // next screen receives it as a Parcelable.
                intent.putExtra("currentTest",currentTest);
                startActivity(intent);
            }
        });
    }

    /**
     * Back navigation is disabled on this screen.
     */
    @Override
    public void onBackPressed() {

        // An empty override leaves out super.onBackPressed(), so the back key neither finishes nor
        // leaves this activity.
        return;

    }


}
