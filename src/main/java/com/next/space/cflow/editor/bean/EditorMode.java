/*
 * Editor permission state held as a bit mask of independent flags, parcelable so it can pass
 * between Android components. Permission roles set or narrow the EDITABLE and COMMENT bits through
 * setMode, which ORs a flag in or masks it out and leaves the other bits as they were.
 */
package com.next.space.cflow.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.next.space.block.model.PermissionDTO.PermissionRole;

import java.util.Objects;

public class EditorMode implements Parcelable {

    /**
     * #EDITABLE # 可编辑
     */
    public static final int EDITABLE = 1 << 0;
    /**
     * #COMMENT # 可评论
     */
    public static final int COMMENT = 1 << 1;

    /**
     * 禁用
     */
    public static final int DISABLE = 1 << 2;

    /**
     * 锁定
     */
    public static final int LOCK = 1 << 3;

    /**
     * 全局只读模式
     */
    public static final int GLOBAL_READ = 1 << 4;

    public static EditorMode newEditable() {
        return new EditorMode(EDITABLE);
    }

    public static EditorMode newOnlyRead() {
        return new EditorMode(GLOBAL_READ);
    }

    /**
     * Any combination of the flags above may be set; for example, EDITABLE|COMMENT is 3.
     */
    public int currentMode;

    public EditorMode(int currentMode) {
        this.currentMode = currentMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EditorMode that = (EditorMode) o;
        return currentMode == that.currentMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(currentMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.currentMode);
    }

    /**
     * Reads back the single int that writeToParcel writes, so the two must stay in step.
     */
    protected EditorMode(Parcel in) {
        this.currentMode = in.readInt();
    }

    public static final Parcelable.Creator<EditorMode> CREATOR = new Parcelable.Creator<EditorMode>() {
        @Override
        public EditorMode createFromParcel(Parcel source) {
            return new EditorMode(source);
        }

        @Override
        public EditorMode[] newArray(int size) {
            return new EditorMode[size];
        }
    };

    /**
     * Overwrites only the EDITABLE and COMMENT bits and keeps flags such as LOCK or GLOBAL_READ. A
     * null role counts as NONE.
     */
    public void setByPermissionRole(PermissionRole permissionRole) {
        if (permissionRole == null) {
            permissionRole = PermissionRole.NONE;
        }
        var can_edit = permissionRole == PermissionRole.EDITOR || permissionRole == PermissionRole.WRITER;
        // Relies on the enum's declaration order: every role declared at or after COMMENTER may
        // comment.
        var can_comment = permissionRole.ordinal() >= PermissionRole.COMMENTER.ordinal();
        setMode(EDITABLE, can_edit);
        setMode(COMMENT, can_comment);
    }

    /**
     * Can clear EDITABLE but never newly grant it. The bit ends set only if the role may edit and
     * EditorModeKtKt.isEditable(this) held beforehand, and COMMENT is left as it was.
     */
    public void andByPermissionRole(PermissionRole permissionRole) {
        if (permissionRole == null) {
            permissionRole = PermissionRole.NONE;
        }
        var can_edit = permissionRole == PermissionRole.EDITOR || permissionRole == PermissionRole.WRITER;
        setMode(EDITABLE, can_edit & EditorModeKtKt.isEditable(this));
    }


    /**
     * Sets or clears every bit in mode at once. For example, with currentMode 3 and mode EDITABLE,
     * enable=false gives 3 & ~1 = 2.
     */
    public void setMode(int mode, boolean enable) {
        var value = this.currentMode;

        if (enable) {
            this.currentMode = (value | mode);
        } else {
            this.currentMode = (value & ~(mode));
        }
    }
}
