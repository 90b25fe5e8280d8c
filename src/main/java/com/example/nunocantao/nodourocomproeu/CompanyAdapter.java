/*
 * Turns one company's details into seven list rows, each with a matching icon, and turns a tap on
 * a row into a map, dialer, email or browser intent. The constructor fills two parallel lists,
 * text and icon resource, in the same fixed order, and both are read by list position. Empty text
 * becomes the placeholder "Informação Indisponível". That same placeholder is what the click
 * handler checks to leave a row inert.
 */
package com.example.nunocantao.nodourocomproeu;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder>
{

    /**
     * Row text, indexed 0 to 6: address, phone, mail, distance, website, hours, description.
     */
    private ArrayList<String> CompanyInfo;
    /**
     * Icon resources in the same order as CompanyInfo, so the two lists must stay the same length
     * and order.
     */
    private ArrayList<Integer> InfoType;
    private CompanyObject mCompany;

    // Esta classe ViewHolder tem por base a informacao que tenhamos em cada tipo
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        private CardView cardView;
        public TextView info;
        public ImageView tipo;

        public ViewHolder(View itemView)
        {

            super(itemView);
            cardView = itemView.findViewById(R.id.cv);
            tipo = itemView.findViewById(R.id.type_img);
            info = itemView.findViewById(R.id.txt_field);

        }

    }

    public CompanyAdapter(CompanyObject mCompany)
    {

        this.mCompany = mCompany;

        CompanyInfo = new ArrayList<>();
        CompanyInfo.add(0, mCompany.getCompanyAddress() + ", " + mCompany.getCompanyLocation()); // morada e localidade
        CompanyInfo.add(1, mCompany.getCompanyTel());
        CompanyInfo.add(2, mCompany.getCompanyMail());

        // Distance is shown in km above 1000 and in m from 0 to 1000. Negative values mean the
        // distance is unknown. For example, 2500 becomes "2.50 km" and 850 becomes "850.00 m".
        // String.format uses the default locale, so the decimal separator may be a comma.
        if(mCompany.getCompanyDistance() > 1000)
            CompanyInfo.add(3, String.format("%.2f", (mCompany.getCompanyDistance()/1000))+" km");
        else if(mCompany.getCompanyDistance() < 0)
            CompanyInfo.add(3, "Informação Indisponível");
        else
            CompanyInfo.add(3, String.format("%.2f", mCompany.getCompanyDistance())+" m");

        CompanyInfo.add(4, mCompany.getCompanyUrl());
        CompanyInfo.add(5, mCompany.getCompanyHours());
        CompanyInfo.add(6, mCompany.getCompanyDescription());

        // inicialização dos icons das cadeias
        InfoType = new ArrayList<>();
        InfoType.add(R.drawable.ic_local);
        InfoType.add(R.drawable.ic_phone);
        InfoType.add(R.drawable.ic_mail);
        InfoType.add(R.drawable.ic_distance);
        InfoType.add(R.drawable.ic_computer);
        InfoType.add(R.drawable.ic_watch);
        InfoType.add(R.drawable.ic_description);

        // Empty fields get the placeholder here. Row 0 always contains ", ", so it is never
        // replaced, even when address and location are both empty.
        for(int i = 0 ; i < CompanyInfo.size() ; i++)
        {
            if(CompanyInfo.get(i).isEmpty())
                CompanyInfo.set(i, "Informação Indisponível");
        }

    }

    @Override
    public CompanyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // Create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_info, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(CompanyAdapter.ViewHolder holder, final int position)
    {

        // A new listener is set on each bind because holders are recycled. The final position it
        // captures must belong to this bind.
        holder.cardView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // VERIFICA SE A POSICAO S TEM "INFORMACAO INDISPONIVEL"
                if(!CompanyInfo.get(position).equals("Informação Indisponível"))
                {

                    Intent intent = new Intent();
                    switch(position)
                    {

                        case 0:
                        // The distance row opens the same map search as the address row.
                        case 3:

                            // Create a Uri from an intent string. Use the result to create an Intent.
                            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + mCompany.getCompanyAddress() + ", "
                                    + mCompany.getCompanyLocation() + " (" + mCompany.getCompanyName() + ")");

                            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                            // Make the Intent explicit by setting the Google Maps package
                            mapIntent.setPackage("com.google.android.apps.maps");

                            // Attempt to start an activity that can handle the Intent
                            v.getContext().startActivity(mapIntent);

                            break;

                        case 1:

                            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mCompany.getCompanyTel()));
                            v.getContext().startActivity(intent);

                            break;

                        case 2:

                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            // EXTRA_EMAIL expects an array of recipient addresses, not a single
                            // string.
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mCompany.getCompanyMail()});
                            intent.putExtra(Intent.EXTRA_SUBJECT, "No Douro Compro Eu");

                            v.getContext().startActivity(Intent.createChooser(intent, "Enviar Email"));
                            break;

                        case 4:

                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(mCompany.getCompanyUrl()));
                            v.getContext().startActivity(intent);
                            break;

                        // Hours and description rows (5 and 6) do nothing when tapped.
                        default:
                            break;

                    }

                }

            }

        });

        holder.info.setText(CompanyInfo.get(position));
        // Position indexes InfoType directly, so a missing icon would throw
        // IndexOutOfBoundsException.
        holder.tipo.setImageResource(InfoType.get(position));

    }

    @Override
    public int getItemCount()
    {

        // The row count comes from the text list only, so InfoType needs at least this many
        // entries.
        return CompanyInfo.size();

    }

}
