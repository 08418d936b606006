// Stand-in for DragSelectRecyclerView (com.michaelflisar.dragselectrecyclerview.DragSelectionProcessor):
// turns the ranges a DragSelectTouchListener reports into selection updates on the app's
// selection handler, as the chosen mode says (simple select/deselect, toggle, or follow the first
// item, with or without undoing when the drag shrinks back).
package com.michaelflisar.dragselectrecyclerview;

import java.util.HashSet;
import java.util.Set;

public class DragSelectionProcessor implements DragSelectTouchListener.OnAdvancedDragSelectListener {

    public enum Mode {
        Simple, ToggleAndUndo, FirstItemDependent, FirstItemDependentToggleAndUndo
    }

    public interface ISelectionHandler {
        Set<Integer> getSelection();

        boolean isSelected(int index);

        void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart);
    }

    private final ISelectionHandler mSelectionHandler;
    private Mode mMode = Mode.Simple;
    private Set<Integer> mOriginalSelection = new HashSet<>();
    private boolean mFirstWasSelected;

    public DragSelectionProcessor(ISelectionHandler selectionHandler) {
        mSelectionHandler = selectionHandler;
    }

    public DragSelectionProcessor withMode(Mode mode) {
        mMode = mode;
        return this;
    }

    @Override
    public void onSelectionStarted(int start) {
        mOriginalSelection = new HashSet<>(mSelectionHandler.getSelection());
        mFirstWasSelected = mOriginalSelection.contains(start);
        switch (mMode) {
            case Simple:
                mSelectionHandler.updateSelection(start, start, true, true);
                break;
            case ToggleAndUndo:
            case FirstItemDependent:
            case FirstItemDependentToggleAndUndo:
                mSelectionHandler.updateSelection(start, start, !mFirstWasSelected, true);
                break;
        }
    }

    @Override
    public void onSelectionFinished(int end) {
        mOriginalSelection = new HashSet<>();
    }

    @Override
    public void onSelectChange(int start, int end, boolean isSelected) {
        switch (mMode) {
            case Simple:
                mSelectionHandler.updateSelection(start, end, isSelected, false);
                break;
            case ToggleAndUndo:
                for (int i = start; i <= end; i++) {
                    boolean was = mOriginalSelection.contains(i);
                    mSelectionHandler.updateSelection(i, i, isSelected != was, false);
                }
                break;
            case FirstItemDependent:
                mSelectionHandler.updateSelection(start, end, isSelected ? !mFirstWasSelected : mFirstWasSelected, false);
                break;
            case FirstItemDependentToggleAndUndo:
                for (int i = start; i <= end; i++) {
                    boolean was = mOriginalSelection.contains(i);
                    mSelectionHandler.updateSelection(i, i, isSelected ? !mFirstWasSelected : was, false);
                }
                break;
        }
    }
}
