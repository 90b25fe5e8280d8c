/*
 * Launches CompanyActivity under Robolectric with a sample company and prints the action-bar
 * title, then each row's text line by line. It asserts nothing; the output is for a person to
 * read. Latitude, longitude, logo and images keep their defaults, so no download runs and the only
 * external input is the intent.
 */
package com.example.nunocantao.nodourocomproeu;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric stands in for the phone and launches the company screen the way its host
 * does, with a CompanyObject in the intent, then prints what the screen shows.
 * Run it with: mvn -q test -Dtest=ShowCompany
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ShowCompany
{

    @Test
    public void show()
    {

        CompanyObject company = new CompanyObject();
        company.setCompanyName("Quinta do Vale");
        company.setCompanyAddress("Rua do Cais 12");
        company.setCompanyLocation("Peso da Régua");
        // Spaces in the number are kept as given. The row shows the field's text without
        // reformatting it.
        company.setCompanyTel("254 000 000");
        company.setCompanyMail("geral@quintadovale.example");
        company.setCompanyDistance(2500);
        company.setCompanyUrl("http://quintadovale.example");
        company.setCompanyHours("9h - 18h");
        company.setCompanyDescription("Vinhos do Porto e do Douro");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class);
        intent.putExtra("CompanyObject", company);
        // setup() runs create through resume, so the action bar title is set and the RecyclerView
        // rows exist before they are read.
        CompanyActivity activity = Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();

        System.out.println(activity.getSupportActionBar().getTitle());
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Only rows that are laid out are counted, so a shorter screen would print fewer than
        // seven lines.
        for(int i = 0 ; i < rows.getChildCount() ; i++)
            System.out.println(((TextView) rows.getChildAt(i).findViewById(R.id.txt_field)).getText());

    }

}
