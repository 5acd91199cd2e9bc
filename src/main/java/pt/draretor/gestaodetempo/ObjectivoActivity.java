/*
 * Lists the entries from CSVDatas.getObInfo in the objectivosList ListView, using the same
 * ListDocsAdapter as the document screens, built once in onCreate.
 */
package pt.draretor.gestaodetempo;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import pt.draretor.gestaodetempo.adapters.ListDocsAdapter;
import pt.draretor.gestaodetempo.app_helper_classes.CSVDatas;

public class ObjectivoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objectivo);

        ListView list = findViewById(R.id.objectivosList);

        ListDocsAdapter adapter = new ListDocsAdapter(this, CSVDatas.getObInfo(this));

        list.setAdapter(adapter);
    }

    /**
     * Click target for a layout button; closes the screen and returns to the caller.
     */
    public void finish(View view) {
        finish();
    }
}
