/*
 * Fills the docslist ListView with the document entries from CSVDatas.getDocsInfo, wrapped in a
 * ListDocsAdapter, once in onCreate. The list is kept in a field, but nothing else in the class
 * reads it.
 */
package pt.draretor.gestaodetempo;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import pt.draretor.gestaodetempo.adapters.ListDocsAdapter;
import pt.draretor.gestaodetempo.app_helper_classes.CSVDatas;

public class DetalhesActivity extends AppCompatActivity {

    private ListView doclista;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes);

        doclista = findViewById(R.id.docslist);

        ListDocsAdapter adapter = new ListDocsAdapter(this, CSVDatas.getDocsInfo(this));

        doclista.setAdapter(adapter);
    }
}
