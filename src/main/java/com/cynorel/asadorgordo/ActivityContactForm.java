/*
 * Collects name, phone, e-mail and message, checks them, and hands a prefilled mailto: intent to
 * an e-mail app; the app sends nothing itself. All the work is in the send button's click
 * listener, and a long press only shows a hint toast. The name and phone must be non-empty after
 * trimming, then the e-mail must be non-empty and match Patterns.EMAIL_ADDRESS; the message may be
 * empty.
 */
package com.cynorel.asadorgordo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;

public class ActivityContactForm extends ActionBarActivity {

    Context context;

    EditText acf_et_name, acf_et_contact_number, acf_et_email, acf_et_message;

    FloatingActionButton acf_bt_send;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_form);

        // Keeps the soft keyboard closed when the screen opens, until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.acf_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        acf_et_name = (EditText) findViewById(R.id.acf_et_name);
        acf_et_contact_number = (EditText) findViewById(R.id.acf_et_contact_number);
        acf_et_email = (EditText) findViewById(R.id.acf_et_email);
        acf_et_message = (EditText) findViewById(R.id.acf_et_message);
        acf_bt_send = (FloatingActionButton) findViewById(R.id.acf_bt_send);

        // Below API 21 the library draws the shadow; from 21 on, platform elevation of 5 pixels is
        // used.
        if (Build.VERSION.SDK_INT < 21) {
            acf_bt_send.setShadow(true);
        } else {
            acf_bt_send.setShadow(false);
            acf_bt_send.setElevation(5);
        }

        acf_bt_send.setOnLongClickListener(new FloatingActionButton.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(context, getString(R.string.send_message), Toast.LENGTH_LONG).show();
                return true;
            }
        });

        acf_bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = acf_et_name.getText().toString().trim();
                String contact = acf_et_contact_number.getText().toString().trim();
                String email = acf_et_email.getText().toString().trim();
                String message = acf_et_message.getText().toString().trim();

                // The name and phone are checked first, so if either is empty the e-mail error is
                // never shown.
                if (!name.isEmpty() && !contact.isEmpty()) {

                    if (!email.isEmpty() && isValidEmail(email)) {
                        // Each value gets a newline and a label, so the body lists one field per
                        // line, e.g. "\nNombre: x\nTeléfono: y\nEmail: z\nMensaje: " for an empty
                        // message.
                        name = "\nNombre: " + name;
                        contact = "\nTel\u00e9fono: " + contact;
                        email = "\nEmail: " + email;
                        message = "\nMensaje: " + message;

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Only the body goes through Uri.encode, so its newlines and spaces
                        // survive inside the mailto URI; the recipient and subject come from
                        // string resources.
                        Uri data = Uri.parse("mailto:" + getString(R.string.contact_email) +
                                "?subject=" + getString(R.string.email_feedback) + "&body="
                                + Uri.encode(name + contact + email + message));
                        intent.setData(data);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, getString(R.string.email_validation), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.name_contact_validation), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /*
     * Checks that the text is a well-formed e-mail address.
     */
    public final static boolean isValidEmail(CharSequence target) {
        // Null yields false instead of throwing, and matches() requires the whole text to fit the
        // pattern, so leading or trailing extra characters fail.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
