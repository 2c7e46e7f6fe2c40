package com.blahti.example.drag;

// Stand-in for Bill Lahti's drag-and-drop sample (com.blahti.example.drag, not served): a view that drags start from.
public interface DragSource {
}
