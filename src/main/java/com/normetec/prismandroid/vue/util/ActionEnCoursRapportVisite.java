/*
 * Asks the server for a visit report PDF covering the given reading codes, writes the returned
 * bytes to a temporary file and sends it through an ACTION_SEND share intent. The constructor only
 * stores the context, codes and visit. action ignores its tache and result arguments, and
 * getLibelleRapport supplies the share subject.
 */
package com.normetec.prismandroid.vue.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.normetec.prismandroid.model.Visite;
import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.vue.evenements.ActionEnCoursImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Action en cours pour le rapport de visite : demande du PDF au serveur puis
 * partage du fichier obtenu.
 */
public class ActionEnCoursRapportVisite extends ActionEnCoursImpl {


    private Visite visite;
    /**
     * Sent as the request's code list and counted in the share text, so it must be non-null.
     */
    private List<String> codesReleves;
    private Context context;

    private final static String LOGCAT_TAG = "ACT_RAP_VISIT";

    public ActionEnCoursRapportVisite(Context pContext, List<String> pCodesReleves, Visite pVisite) {
        super();
        visite = pVisite;
        codesReleves = pCodesReleves;
        context = pContext;
    }

    @Override
    public boolean action(int tache, Object result) {

        HttpCommunication com = new HttpCommunication();
        RapportVisiteRequete requete = new RapportVisiteRequete();
        requete.setListeCodesReleves(codesReleves);

        // Nothing is written or shared when the reply or its PDF bytes are null.
        RapportVisiteReponse reponse = com.mailRapportVisite(requete);

        if ((reponse != null) && (reponse.getPdf() != null)) {
            // le PDF est écrit dans un fichier temporaire pour être partagé via le FileProvider
            File fichierPdf = null;
            try {
                // createTempFile already creates an empty file with a unique name in the app's
                // temporary directory.
                fichierPdf = File.createTempFile("prism-rapport-visite-tx-neuf", ".pdf", new File(PrismUtils.getCheminRepertoireTemporaire()));
                if (!fichierPdf.exists()) {
                    fichierPdf.createNewFile();
                }
                try (FileOutputStream fout = new FileOutputStream(fichierPdf)) {
                    fout.write(reponse.getPdf());
                }
            } catch (Exception e) {
                Log.e(LOGCAT_TAG, e.getMessage());
                // un PDF vide ou tronqué n'est pas partagé
                fichierPdf = null;
            }

            if (fichierPdf != null) {
                Intent callShareIntend = new Intent(Intent.ACTION_SEND);
                // The read and write grants let the receiving app open the content URI.
                callShareIntend.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                callShareIntend.putExtra(Intent.EXTRA_SUBJECT, getLibelleRapport());
                // For example, three codes give the text "3 relevé(s)".
                callShareIntend.putExtra(Intent.EXTRA_TEXT, codesReleves.size() + " relev\u00e9(s)");
                callShareIntend.setType("application/pdf");
                // The authority must match a FileProvider declared by the app, otherwise
                // getUriForFile throws IllegalArgumentException.
                callShareIntend.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.normetec.prismandroid.cd22.provider", fichierPdf));
                context.startActivity(callShareIntend);
            }
        }
        // Returns false on every path, whether or not a report was shared.
        return false;
    }

    /**
     * Uses the visit's text when the visit is non-null and that text is non-empty, otherwise the
     * fixed "Export des relevés" label.
     */
    private String getLibelleRapport() {
        StringBuffer rapport = new StringBuffer();
        if ((visite != null) && (!visite.toString().isEmpty())) {
            rapport.append(visite.toString());
        } else {
            rapport.append("Export des relev\u00e9s");
        }
        return rapport.toString();
    }

}
