/*
 * A single-choice list of the vintage_substitutions strings. A row's position is used as the
 * VintageSubstitute ordinal, both to check the current value and to build the result. The array
 * and the enum must therefore list the same entries in the same order.
 */
package com.soltator.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vivino.jsonModels.PurchaseOrderBody.VintageSubstitute;

/**
 * Picks what may replace a vintage that is sold out; the choice goes back as the result.
 */
public class VintageSubstitutionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.vintage_substitutions)));
        VintageSubstitute current = (VintageSubstitute) getIntent().getSerializableExtra("vintage_substitutions");
        if (current != null) {
            // The current value is checked by ordinal; for example, the third enum constant checks
            // row 2.
            listView.setItemChecked(current.ordinal(), true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps back through values(); the result uses the same
                // "vintage_substitutions" key the intent came with, and one tap both answers and
                // closes.
                setResult(RESULT_OK, new Intent().putExtra("vintage_substitutions", VintageSubstitute.values()[position]));
                finish();
            }
        });
    }
}
