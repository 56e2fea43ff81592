package com.selnomex.timeboxing.ui

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Html
import androidx.appcompat.app.AlertDialog
import com.applovin.mediation.ads.MaxAdView

private lateinit var adView: MaxAdView

/**
 * Builds, shows and returns the alert, so the caller gets a dialog that is already on screen and
 * can dismiss it later.
 */
fun newVersionDialog(context: Context): Dialog {
    val builder = AlertDialog.Builder(context)
    builder.setMessage(
        Html.fromHtml(
            "<font color='#FF7F27'>" +
                    "We just released a great app for habit tracking.\nMicro habits" +
                    "</font>"
        )
    )
    builder.setTitle(Html.fromHtml("<font color='#FF7F27'>New App</font>"))
    builder.setPositiveButton("Try",
        object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                // The market: scheme opens the Play Store app. If no activity handles it,
                // ActivityNotFoundException is caught and the https store page is opened instead.
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.selnomex.microhabits")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "https://play.google.com/apps/testing/com.selnomex.microhabits"
                            )
                        )
                    )
                }
            }
        })

    val alert = builder.create()
    // The dialog's buttons exist only once it is shown, so the positive button colour is set in
    // the show listener rather than right after create().
    alert.setOnShowListener {
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.CYAN)

    }
    alert.show()
    return alert
}

/**
 * Same flow as newVersionDialog, with a different package in both URIs and a different button
 * label.
 */
fun timeLeeAppDialog(context: Context): Dialog {
    val builder = AlertDialog.Builder(context)
    builder.setMessage(
        Html.fromHtml(
            "<font color='#FF7F27'>" +
                    "We have stop supporting this app.\n\nGet NEW and UPDATED version of this app \nTimeLee" +
                    "</font>"
        )
    )
    builder.setTitle(Html.fromHtml("<font color='#FF7F27'>New App</font>"))
    builder.setPositiveButton("Update",
        object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.selnomex.timelee")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "https://play.google.com/apps/testing/com.selnomex.timelee"
                            )
                        )
                    )
                }
            }
        })

    val alert = builder.create()
    alert.setOnShowListener {
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.CYAN)

    }
    alert.show()
    return alert
}
