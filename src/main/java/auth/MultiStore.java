package auth;

import graphics.EmojiConfig;
import graphics.GlyphChecker;

import data.ByteTable;
import data.InfoValue;

import R.EmojiEditableFactory;
import R.EmojiTextWatcher;

import recycler.InfoEntry;
import recycler.ViewKey;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.Xml;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.emoji2.text.c_2;
import androidx.emoji2.text.k_2;
import androidx.emoji2.text.p_2;
import androidx.emoji2.text.s_2;
import androidx.fragment.app.F_2;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.q_2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import collection.KeyedMap;
import collection.SparseItemList;

import org.xmlpull.v1.XmlPullParserException;

import solver.StateTable;

import shape.MtdServiceHelper;

import constraint.ConstraintSetData;
import constraint.ConstraintSetFactory;
import constraint.CustomAttributeUtil;

/**
 * One holder whose field types depend on kind. Each constructor sets kind and what primary and
 * secondary hold, and each method casts them, so calling a method meant for another kind throws
 * ClassCastException.
 */
public final class MultiStore {
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * primary stays null; kind is taken as given.
     */
    public MultiStore(int kind, Object value) {
        this.kind = kind;
        this.secondary = value;
    }

    /**
     * kind 7: primary is the listener list read by the dispatch methods, secondary the F_2.
     */
    public MultiStore(F_2 fragment) {
        this.kind = 7;
        this.primary = new CopyOnWriteArrayList();
        this.secondary = fragment;
    }

    /**
     * kind 2: primary holds the callback, secondary an empty list.
     */
    public MultiStore(Runnable callback) {
        this.kind = 2;
        this.secondary = new CopyOnWriteArrayList();
        new HashMap();
        this.primary = callback;
    }

    /**
     * Removes a whole s_2 span in one step and returns true only if something was deleted.
     * Requires no modifier keys and a collapsed cursor. With z set, a span starting at the cursor
     * matches; with z clear, one ending there. A cursor strictly inside a span matches either way.
     */
    public static boolean deleteEmojiSpan(Editable editable, KeyEvent keyEvent, boolean z) {
        if (!KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // -1 means no selection; a non-empty range also returns false.
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        s_2[] spans = (s_2[]) editable.getSpans(selectionStart, selectionEnd, s_2.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }
        int length = spans.length;
        for (int i = 0; i < length; i++) {
            s_2 span = spans[i];
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if ((!z || spanStart != selectionStart) && (z || spanEnd != selectionStart)) {
                if (selectionStart <= spanStart || selectionStart >= spanEnd) {
                    continue;
                }
            }
            // Only the first matching span is deleted.
            editable.delete(spanStart, spanEnd);
            return true;
        }
        return false;
    }

    /**
     * For i2 >= 1 the result is i / i2 rounded down, e.g. (5, 2) gives 2 and (2, 3) gives 0. For
     * i2 <= 0 every element counts and one more is added, e.g. (3, 0) gives 4 and (0, 0) gives 1.
     */
    public static int countLines(int i, int i2) {
        int i3 = 0;
        int lines = 0;
        for (int i4 = 0; i4 < i; i4++) {
            i3++;
            if (i3 == i2) {
                lines++;
                i3 = 0;
            } else if (i3 > i2) {
                lines++;
                i3 = 1;
            }
        }
        return i3 + 1 > i2 ? lines + 1 : lines;
    }

    /**
     * kind 5: creates the entry on first use, then sets post info and flag 8, which
     * consumeInfo(key, 8) later clears.
     */
    public void putCallback(ViewKey key, InfoValue value) {
        KeyedMap keyedMap = (KeyedMap) primary;
        InfoEntry entry = (InfoEntry) keyedMap.getOrDefault(key, null);
        if (entry == null) {
            entry = InfoEntry.obtain();
            keyedMap.put(key, entry);
        }
        entry.postInfo = value;
        entry.flags |= 8;
    }

    /**
     * kind 7. Notifies the parent's k first, then the listener list. A non-null listener throws
     * ClassCastException and a null one throws NullPointerException, so this only returns normally
     * with an empty list.
     */
    public void dispatchPostCreate(boolean z) {
        F_2 manager = (F_2) secondary;
        FragmentActivity fragmentActivity = manager.n.c;
        q_2 parent = manager.p_3;
        if (parent != null) {
            parent.j().k.d(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchLowMemory(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.n(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchResume(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.e(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchActivityResult(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.o(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchConfigChanged(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.m(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchStart(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.f(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchStop(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.g(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchPause(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.c(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchBackPressed(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.p(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchSaveState(boolean z) {
        F_2 manager = (F_2) secondary;
        FragmentActivity fragmentActivity = manager.n.c;
        q_2 parent = manager.p_3;
        if (parent != null) {
            parent.j().k.i(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchPreCreate(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.j(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchDestroy(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.h(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchHide(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.k(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * Same order and empty-list rule as dispatchPostCreate.
     */
    public void dispatchShow(boolean z) {
        q_2 parent = ((F_2) secondary).p_3;
        if (parent != null) {
            parent.j().k.l(true);
        }
        Iterator it = ((CopyOnWriteArrayList) primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (z) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    /**
     * kind 6. emojiMetadata.c caches the answer: 0 unknown, 1 no glyph, 2 has glyph. Only the
     * first call per metadata checks the glyph, and later calls reuse the cached value.
     */
    public boolean isEmojiSupported(CharSequence charSequence, int i, int i2, k_2 emojiMetadata) {
        if (emojiMetadata.c == 0) {
            c_2 compat = (c_2) secondary;
            ByteTable table = emojiMetadata.c();
            int offset = table.offset(8);
            if (offset != 0) {
                ((ByteBuffer) table.buffer).getShort(offset + table.position);
            }
            compat.getClass();
            // One builder per thread, reused across calls and emptied before each use.
            ThreadLocal threadLocal = c_2.b;
            if (threadLocal.get() == null) {
                threadLocal.set(new StringBuilder());
            }
            StringBuilder sb = (StringBuilder) threadLocal.get();
            sb.setLength(0);
            // Copies chars from i inclusive to i2 exclusive; i >= i2 gives an empty string.
            while (i < i2) {
                sb.append(charSequence.charAt(i));
                i++;
            }
            int level = EmojiConfig.level;
            emojiMetadata.c = GlyphChecker.hasGlyph(compat.a, sb.toString()) ? 2 : 1;
        }
        return emojiMetadata.c == 2;
    }

    /**
     * Only for kinds whose primary is a SparseIntArray.
     */
    public void clear() {
        ((SparseIntArray) primary).clear();
    }

    /**
     * kind 5. Scans secondary from the end for the first slot holding this exact key, marks it
     * DELETED and sets garbage. The key's entry is then removed and pooled whether or not the key
     * was in the list.
     */
    public void removeHolder(ViewKey key) {
        SparseItemList sparseArray = (SparseItemList) secondary;
        int index = sparseArray.size() - 1;
        while (index >= 0) {
            // Identity comparison, not equals.
            if (key != sparseArray.valueAt(index)) {
                index--;
            } else {
                Object[] objArr = sparseArray.values;
                Object obj = objArr[index];
                Object removed = SparseItemList.DELETED;
                // A slot already marked DELETED is left as is.
                if (obj != removed) {
                    objArr[index] = removed;
                    sparseArray.garbage = true;
                }
                InfoEntry entry = (InfoEntry) ((KeyedMap) primary).remove(key);
                if (entry == null) {
                    return;
                }
                // Reset before pooling so a reused entry starts with no flags or info.
                entry.flags = 0;
                entry.preInfo = null;
                entry.postInfo = null;
                InfoEntry.pool.release(entry);
                return;
            }
        }
        InfoEntry entry2 = (InfoEntry) ((KeyedMap) primary).remove(key);
        if (entry2 == null) {
            return;
        }
        entry2.flags = 0;
        entry2.preInfo = null;
        entry2.postInfo = null;
        InfoEntry.pool.release(entry2);
    }

    /**
     * kind 5. Returns and clears one info kind of the key's entry. Returns null when the key is
     * absent or the bit isn't set; a set bit with flags other than 4 or 8 throws
     * IllegalArgumentException.
     */
    public InfoValue consumeInfo(ViewKey key, int flags) {
        KeyedMap map = (KeyedMap) primary;
        int index = map.indexOfKey(key);
        if (index < 0) {
            return null;
        }
        InfoEntry entry = (InfoEntry) map.valueAt(index);
        InfoValue v = null;
        if (entry != null && (entry.flags & flags) != 0) {
            entry.flags = entry.flags & ~flags;

            // 4 = pre-layout info, 8 = post-layout info
            if (flags == 4) {
                v = entry.preInfo;
            } else if (flags == 8) {
                v = entry.postInfo;
            } else {
                throw new IllegalArgumentException("Must provide flag PRE or POST");
            }

            // 0xc is 4|8: the entry is removed and pooled once both infos are consumed; other bits
            // such as 1 don't keep it.
            if ((entry.flags & 0xc) == 0) {
                map.removeAt(index);
                entry.flags = 0;
                entry.preInfo = null;
                entry.postInfo = null;
                InfoEntry.pool.release(entry);
            }
        }
        return v;

    }

    /**
     * Clears only bit 1; a missing key is ignored, and the entry stays even if its flags become 0.
     */
    public void clearFlag(ViewKey key) {
        InfoEntry entry = (InfoEntry) ((KeyedMap) primary).getOrDefault(key, null);
        if (entry == null) {
            return;
        }
        entry.flags = entry.flags & ~1;
    }

    /**
     * kind 6: primary is the metadata and secondary the compat used by isEmojiSupported;
     * mtdServiceHelper is not kept.
     */
    public MultiStore(p_2 metadata, MtdServiceHelper mtdServiceHelper, c_2 compat) {
        this.kind = 6;
        this.primary = metadata;
        this.secondary = compat;
    }

    /**
     * kind 1: positions go to int[] and priorities to float[] at the same index. prioritySet needs
     * at least as many items, and a null element throws NullPointerException on unboxing.
     */
    public MultiStore(ArrayList keyframePositions, ArrayList prioritySet) {
        this.kind = 1;
        int size = keyframePositions.size();
        primary = new int[size];
        secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) primary)[i] = ((Integer) keyframePositions.get(i)).intValue();
            ((float[]) secondary)[i] = ((Float) prioritySet.get(i)).floatValue();
        }
    }

    /**
     * Two stops, weighted 0 and 1.
     */
    public MultiStore(int i, int i2) {
        this.kind = 1;
        primary = new int[]{i, i2};
        secondary = new float[]{0.0f, 1.0f};
    }

    /**
     * kind 3: attaches the watcher and installs one shared editable factory. The double-checked
     * lock creates it once. If the ChangeWatcher class can't be loaded, the factory is still
     * installed with watcherClass unset.
     */
    public MultiStore(EditText editText) {
        this.kind = 3;
        this.primary = editText;
        EmojiTextWatcher emojiTextWatcher = new EmojiTextWatcher(editText);
        this.secondary = emojiTextWatcher;
        editText.addTextChangedListener(emojiTextWatcher);
        if (EmojiEditableFactory.instance == null) {
            synchronized (EmojiEditableFactory.lock) {
                if (EmojiEditableFactory.instance == null) {
                    EmojiEditableFactory emojiEditableFactory = new EmojiEditableFactory();
                    try {
                        EmojiEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, EmojiEditableFactory.class.getClassLoader());
                    } catch (Throwable th) {
                    }
                    EmojiEditableFactory.instance = emojiEditableFactory;
                }
            }
        }
        editText.setEditableFactory(EmojiEditableFactory.instance);
    }

    /**
     * Three stops, weighted 0, 0.5 and 1.
     */
    public MultiStore(int i, int i2, int i3) {
        this.kind = 1;
        primary = new int[]{i, i2, i3};
        secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * kind 5 gets a KeyedMap and SparseItemList for the info methods. kind 9 leaves both fields
     * null. Any other value gets two SparseIntArrays, as used by clear().
     */
    public MultiStore(int i) {
        this.kind = i;
        switch (i) {
            case 5:
                this.primary = new KeyedMap();
                this.secondary = new SparseItemList();
                return;
            case 9:
                return;
            default:
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
        }
    }

    // Reads the constraint set of the element with an "id" attribute and stores it under that id
    public void parseConstraintStates(Context context, XmlResourceParser xmlResourceParser) {
        ConstraintSetData constraintSet = null;
        ConstraintSetFactory constraintSet2 = new ConstraintSetFactory();
        int i = 0;
        int attributeCount = xmlResourceParser.getAttributeCount();
        while (true) {
            if (i >= attributeCount) {
                break;
            }
            String attributeName = xmlResourceParser.getAttributeName(i);
            String attributeValue = xmlResourceParser.getAttributeValue(i);
            if (attributeName != null && attributeValue != null && "id".equals(attributeName)) {
                int i2 = -1;
                // A value with a slash is looked up by name; getIdentifier returns 0, not -1, when
                // missing, so the numeric fallback runs only without a slash.
                if (attributeValue.contains("/")) {
                    String substring = attributeValue.substring(attributeValue.indexOf(47) + 1);
                    Resources resources = context.getResources();
                    i2 = resources.getIdentifier(substring, "id", context.getPackageName());
                }
                if (i2 == -1) {
                    if (attributeValue.length() > 1) {
                        // Parses everything after the first character, e.g. "#12" gives 12;
                        // non-digits throw NumberFormatException.
                        i2 = Integer.parseInt(attributeValue.substring(1));
                    } else {
                        // A one-character value leaves the id at -1 and parsing still goes on.
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }
                try {
                    int eventType = xmlResourceParser.getEventType();
                    events:
                    while (eventType != 1) {
                        switch (eventType) {
                            case 0:
                                xmlResourceParser.getName();
                                break;
                            default:
                                break;
                            case 2:
                                switch (xmlResourceParser.getName()) {
                                    case "Constraint":
                                        constraintSet = ConstraintSetFactory.readConstraint(context, Xml.asAttributeSet(xmlResourceParser), false);
                                        break;
                                    case "ConstraintOverride":
                                        constraintSet = ConstraintSetFactory.readConstraint(context, Xml.asAttributeSet(xmlResourceParser), true);
                                        break;

                                    // Child tags need an open set; otherwise an uncaught
                                    // RuntimeException carrying the line number ends parsing.
                                    case "Layout":
                                        if (constraintSet == null)
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                        constraintSet.layout.load(context, Xml.asAttributeSet(xmlResourceParser));
                                        break;
                                    case "Motion":
                                        if (constraintSet == null)
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                        constraintSet.motion.load(context, Xml.asAttributeSet(xmlResourceParser));
                                        break;
                                    case "PropertySet":
                                        if (constraintSet == null)
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                        constraintSet.propertySet.load(context, Xml.asAttributeSet(xmlResourceParser));
                                        break;
                                    case "Transform":
                                        if (constraintSet == null)
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                        constraintSet.transform.load(context, Xml.asAttributeSet(xmlResourceParser));
                                        break;
                                    // Barrier and Guideline open a new set like Constraint, marked
                                    // as helper type 1 or as a guideline.
                                    case "Barrier":
                                        constraintSet = ConstraintSetFactory.readConstraint(context, Xml.asAttributeSet(xmlResourceParser), false);
                                        constraintSet.layout.helperType = 1;
                                        break;
                                    case "Guideline":
                                        constraintSet = ConstraintSetFactory.readConstraint(context, Xml.asAttributeSet(xmlResourceParser), false);
                                        constraintSet.layout.isGuideline = true;
                                        break;
                                    case "CustomAttribute":
                                    case "CustomMethod":
                                        if (constraintSet == null)
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                        CustomAttributeUtil.parse(context, xmlResourceParser, constraintSet.customAttributes);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 3:
                                // End tags match case-insensitively, start tags exactly.
                                String lowerCase = xmlResourceParser.getName().toLowerCase(Locale.ROOT);
                                switch (lowerCase) {
                                    case "guideline":
                                        // Stores the finished set by view id and clears it, so a
                                        // child tag that follows without a new Constraint throws.
                                        constraintSet2.constraints.put(constraintSet.viewId, constraintSet);
                                        constraintSet = null;
                                        break;
                                    case "constraint":
                                        constraintSet2.constraints.put(constraintSet.viewId, constraintSet);
                                        constraintSet = null;
                                        break;
                                    case "constraintoverride":
                                        constraintSet2.constraints.put(constraintSet.viewId, constraintSet);
                                        constraintSet = null;
                                        break;
                                    // The closing ConstraintSet tag stops reading and leaves the
                                    // parser on that end tag.
                                    case "constraintset":
                                        break events;
                                    default:
                                        break;
                                }
                                break;
                        }
                        eventType = xmlResourceParser.next();
                    }
                } catch (XmlPullParserException e) {
                    // Parse and IO errors are printed, and what was read so far is still stored.
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // secondary must be a SparseArray; a repeated id replaces the earlier set.
                SparseArray constraintSets = (SparseArray) secondary;
                constraintSets.put(i2, constraintSet2);
                // Only the first id attribute is handled.
                break;
            } else {
                i++;
            }
        }
    }

    @Override
    public String toString() {
        // kind 8 prints nine table values followed by the table itself, and a null table gives "[
        // ] null". Other kinds use Object's default.
        switch (kind) {
            case 8: {
                StateTable stateTable = (StateTable) primary;
                String str = "[ ";
                if (stateTable != null) {
                    for (int i = 0; i < 9; i++) {
                        str = str + ((StateTable) primary).values[i] + " ";
                    }
                }
                return str + "] " + (StateTable) primary;
            }
            default : return super.toString();
        }
    }
}
