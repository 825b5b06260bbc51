/*
 * Builds a titled dialog whose three choices come from a custom layout rather than built-in
 * buttons. The first dismisses the dialog and opens a store search intent. The second only
 * dismisses. The third asks AppConfig to opt out and then dismisses.
 */
package ws.handcrafted.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import ws.handcrafted.AppConfig;
import ws.handcrafted.Resource;

public class PromptDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(Resource.layout(getActivity(), "dialog_prompt"), null);

        view.findViewById(Resource.id(getActivity(), "prompt_show_me")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                // The market scheme is resolved by whatever installed app handles store links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher+Ltd"));
                getActivity().startActivity(browserIntent);
            }
        });

        view.findViewById(Resource.id(getActivity(), "prompt_remind_me_later")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records nothing, unlike the opt-out choice.
                dismiss();

            }
        });

        view.findViewById(Resource.id(getActivity(), "prompt_never_tell_me_again")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A failure to record the opt-out is only logged. The dialog closes either way
                    // and the user sees no error.
                    AppConfig.getInstance().optOut(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(Resource.string(getActivity(), "prompt_dialog_title"))
                .create();
    }
}
