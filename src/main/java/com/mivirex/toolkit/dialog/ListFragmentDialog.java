/*
 * Shows a full-width dialog anchored to the bottom of the screen, with one clickable icon-and-text
 * row for each element in a serialized list from its arguments. Tapping a row records that element
 * and dismisses the dialog. The target fragment, cast to the listener in onAttach, gets at most
 * one callback when the dialog closes: onElementChosen if a row was tapped, otherwise
 * onDialogClosed. Rows are inflated in onCreateView, and the window is sized in onStart, once the
 * dialog exists.
 */
package com.mivirex.toolkit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivirex.toolkit.R;
import com.mivirex.toolkit.utils.TypefaceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This DialogFragment shows a list of elements which are all clickable
 * and trigger a certain action.
 */
public class ListFragmentDialog extends BaseFragmentDialog {
    public static final String DIALOG_TAG = "com.mecan.stica.dialog.ListFragmentDialog.DIALOG_TAG";

    public static final String KEY_POPUP_ELEMENTS = "com.mecan.stica.dialog.ListFragmentDialog.KEY_POPUP_ELEMENTS";
    private LinearLayout mListLayout;
    private PopupElement mChosenElement;
    private ListFragmentDialogListener mListener;

    /**
     * Use this method to create an instance of this dialog.
     * @param popupElements The espected {@link PopupElement}
     * objects that will be displayed on the popup.
     * @return A new instance of this class.
     */
    public static ListFragmentDialog newInstance(List<PopupElement> popupElements) {
        ListFragmentDialog fragment = new ListFragmentDialog();

        Bundle setupArguments = new Bundle();
        // A Bundle needs a Serializable value, so an ArrayList is stored as it is and any other
        // List is copied into a new ArrayList. This lets setupViews read it back as an ArrayList.
        if (popupElements instanceof ArrayList) {
            setupArguments.putSerializable(KEY_POPUP_ELEMENTS, (ArrayList) popupElements);
        } else {
            setupArguments.putSerializable(KEY_POPUP_ELEMENTS, new ArrayList<>(popupElements));
        }

        fragment.setArguments(setupArguments);
        return fragment;
    }

    public ListFragmentDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullscreenBottomDialogFragment);
    }

    @Override
    public void onStart() {
        super.onStart();

        setupWindow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View listFragmentDialogView = inflater.inflate(R.layout.fragment_dialog_list, container, false);

        mListLayout = listFragmentDialogView.findViewById(R.id.layout_dialog_list);

        setupViews();

        return listFragmentDialogView;
    }

    /**
     * Runs from onStart, when getDialog() returns the created dialog. It stretches the window to
     * full width, wraps its height and pins it to the bottom of the screen, and a touch outside
     * cancels it.
     */
    private void setupWindow() {
        Dialog dialog = getDialog();

        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private void setupViews() {
        // The arguments must come from newInstance; otherwise elements is null and size() throws.
        ArrayList<PopupElement> elements = (ArrayList<PopupElement>) getArguments().getSerializable(KEY_POPUP_ELEMENTS);

        int size = elements.size();
        for(int i = 0; i < size; i++) {
            final PopupElement element = elements.get(i);

            LinearLayout elementLayout = (LinearLayout)View.inflate(getActivity(), R.layout.layout_dialog_list_item, null);

            elementLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The choice is stored before dismissing so that notifyOfClosedDialog, reached
                    // through onDismiss, reports this element instead of a plain close.
                    mChosenElement = element;
                    ListFragmentDialog.this.dismiss();
                }
            });

            // Extra padding goes only above the first row and below the last, and setPadding sets
            // the other sides to zero. With a single element only the top padding is set, because
            // the first branch is taken.
            if (i == 0) {
                elementLayout.setPadding(0, getActivity().getResources().getDimensionPixelSize(R.dimen.dialog_list_vertical_padding), 0, 0);
            } else if (i == elements.size() - 1) {
                elementLayout.setPadding(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.dialog_list_vertical_padding));
            }

            ImageView iconView = elementLayout.findViewById(R.id.image_icon);
            iconView.setImageResource(element.mIconRes);

            TextView elementTextView = elementLayout.findViewById(R.id.text_element_name);
            elementTextView.setText(element.mTextRes);
            elementTextView.setTypeface(TypefaceManager.getInstance().ROBOTO_MEDIUM);

            mListLayout.addView(elementLayout);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Casting null succeeds, so without a target fragment mListener stays null and no
            // callbacks are sent; a target of any other type fails here.
            mListener = (ListFragmentDialogListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement ListFragmentDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        notifyOfClosedDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        notifyOfClosedDialog();
    }

    /**
     * Both onCancel and onDismiss lead here. Clearing mListener after the first report makes any
     * later call do nothing, so a cancel followed by a dismiss notifies only once.
     */
    private void notifyOfClosedDialog() {
        if (mListener != null) {
            if (mChosenElement != null) {
                mListener.onElementChosen(mChosenElement);
            } else {
                mListener.onDialogClosed();
            }

            mListener = null;
        }
    }

    @Override
    public String getDialogTag() {
        return DIALOG_TAG;
    }

    /**
     * Holds the resource ids for a row's icon and label, and is Serializable so the list can
     * travel in the arguments Bundle.
     */
    public static class PopupElement implements Serializable {
        public int mIconRes;
        public int mTextRes;

        public PopupElement(int iconRes, int textRes) {
            mIconRes = iconRes;
            mTextRes = textRes;
        }
    }

    public interface ListFragmentDialogListener {
        void onElementChosen(PopupElement popupElement);
        void onDialogClosed();
    }
}
