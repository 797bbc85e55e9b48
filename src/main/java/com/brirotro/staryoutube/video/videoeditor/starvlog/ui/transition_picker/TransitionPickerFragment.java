/*
 * Shows a horizontal list of every transition type over a background area of the host activity.
 * Picking an item reports it to the FragmentSelectionListener and closes the picker; the cancel
 * button or a tap on the background closes it without a selection. Closing plays the menu_down
 * animation on the root view, then AnimationEndListener hides the background and removes the
 * fragment through the activity's back stack. setListener must be called before a pick for that
 * pick to be reported.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.BaseFragment;

import unnamed.TransitionHelper;

public class TransitionPickerFragment extends BaseFragment {

    /**
     * rootView and recyclerView are filled by TransitionPickerFragment_ViewBinding in onCreateView
     * and set to null when the view is destroyed.
     */
    View rootView;

    RecyclerView recyclerView;

    View backgroundArea;

    private Unbinder unbinder;

    public interface FragmentSelectionListener {

        void onItemSelected(TransitionHelper.TransitionType type);
    }

    /**
     * Null until setListener is called; AdapterSelectListener checks it before reporting a pick.
     */
    FragmentSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_transition_picker,
                container, false);
        // Keeps the binding so onDestroyView can release the bound views and the cancel button's
        // listener.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // backgroundArea is looked up through getActivity(), not in the view inflated in onCreateView(), so it is not
        // cleared by unbinder.
        backgroundArea = getActivity().findViewById(R.id.vBackgroundArea);

        backgroundArea.setOnClickListener(new CancelClickListener(this));

        // Runs here, after onCreateView has bound recyclerView.
        setupRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setupRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        List<TransitionHelper.TransitionType> transitionTypeList = new ArrayList<>();
        TransitionHelper.TransitionType[] items = TransitionHelper.TransitionType.values();

        transitionTypeList.addAll(Arrays.asList(items));

        // One list instance feeds both the adapter and the selection listener, so a clicked
        // position maps to the type shown there, in enum declaration order.
        TransitionPickerAdapter adapter = new TransitionPickerAdapter(transitionTypeList, new AdapterSelectListener(this, transitionTypeList));
        recyclerView.setAdapter(adapter);
    }

    public void setListener(FragmentSelectionListener listener) {

        this.listener = listener;
    }

    void onClickCancel() {

        dismiss();
    }

    public void dismiss()
    {

        // Detached first, so repeated taps on the background don't start the exit animation again.
        backgroundArea.setOnClickListener(null);

        Animation exitAnimation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.menu_down);

        exitAnimation.setAnimationListener(new AnimationEndListener(this));

        if (rootView != null) {

            rootView.startAnimation(exitAnimation);
        }
        else {

            // With no root view to animate, only the background is hidden.
            hideBackground();
        }
    }



    final void hideBackground()
    {
        // backgroundArea is set in onActivityCreated, so it can still be null before then.
        if(backgroundArea!=null)
        {
            backgroundArea.setVisibility(View.GONE);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim)
    {
        Animator anim;

        // Entering slides the root view from this offset to 0, and exiting slides it from 0 back
        // to the offset, both over 300 ms; only the enter animation gets a listener.
        float y= getTranslationOffset();
        if(enter)
        {
            anim = ObjectAnimator.ofFloat(rootView, "translationY", y, 0);

            anim.addListener(new EnterAnimationListener(this));
        }
        else
        {
            anim = ObjectAnimator.ofFloat(rootView, "translationY", 0, y);
        }

        anim.setDuration(300);

        return anim;
    }
}
