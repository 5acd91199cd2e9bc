/*
 * Shows the document entries from CSVDatas.getDocsInfo in the cprog list through a
 * ListDocsAdapter, built once in onCreate.
 */
package pt.draretor.gestaodetempo;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import pt.draretor.gestaodetempo.adapters.ListDocsAdapter;
import pt.draretor.gestaodetempo.app_helper_classes.CSVDatas;

public class ConteudosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conteudos);

        ListView list = findViewById(R.id.cprog);

        ListDocsAdapter adapter = new ListDocsAdapter(this, CSVDatas.getDocsInfo(this));

        list.setAdapter(adapter);
    }

    /**
     * Takes a View so a layout click handler can call it; it closes this screen and returns to the
     * one below.
     */
    public void finish(View view) {
        finish();
    }
}
