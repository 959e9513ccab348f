/*
 * Builds one row per entry read from vulnerabilities.xml for this device's SDK level, skipping ids
 * SecurityHelper has stored as fixed. Each row's button carries its vulnerability id as a tag, and
 * this activity is the single click listener for every row. A click stores the id, then shows a
 * success dialog that quotes the row's description and passes the row on to RateDialogListener.
 */
package com.dralafen.antivirus.security;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.widget.SweetAlertDialog;

import com.dralafen.antivirus.security.blacklist.BlacklistStorage;
import com.dralafen.antivirus.security.blacklist.Vulnerability;
import com.dralafen.antivirus.security.util.SecurityHelper;

/**
 * Lists the known vulnerabilities of this Android version that the user has not marked fixed.
 */
public class VulnerabilitiesActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vulnerabilities);
        LinearLayout list = (LinearLayout) findViewById(R.id.ll_vulnslist);

        for (Vulnerability vuln : BlacklistStorage.readBlacklistEntries(VulnerabilitiesActivity.this, "vulnerabilities.xml", Build.VERSION.SDK_INT)) {
            // Stored under "vuln_fixed_" plus the id, so a marked entry stays hidden on every
            // later visit.
            if (SecurityHelper.isVulnerabilityFixed(VulnerabilitiesActivity.this, vuln.getId())) {
                continue;
            }
            // Inflated against the list without attaching, so the row gets the list's layout
            // params; it is added explicitly below.
            View row = getLayoutInflater().inflate(R.layout.list_item_vulnerability, list, false);
            ((TextView) row.findViewById(R.id.tv_vulndescription)).setText(vuln.getDescription());
            View fixedButton = row.findViewById(R.id.btn_vulnfixed);
            // The id travels in the tag to onClick, which casts it back to String.
            fixedButton.setTag(vuln.getId());
            fixedButton.setOnClickListener(this);
            list.addView(row);
        }
    }

    /**
     * A row's fixed button: stores the vulnerability as fixed, then offers the rate prompt
     */
    @Override
    public void onClick(View v) {
        SecurityHelper.setVulnerabilityFixed(VulnerabilitiesActivity.this, (String) v.getTag());
        // Assumes the button's direct parent is a LinearLayout row that contains
        // tv_vulndescription. Changing list_item_vulnerability's nesting breaks this cast and the
        // text lookup below.
        LinearLayout row = (LinearLayout) v.getParent();
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.vuln_fixed_title))
                .setContentText(((TextView) row.findViewById(R.id.tv_vulndescription)).getText().toString())
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new RateDialogListener(this, this, row))
                .show();
    }
}
