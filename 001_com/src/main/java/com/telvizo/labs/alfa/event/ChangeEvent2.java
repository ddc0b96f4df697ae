/*
 * Describes one change: the affected AlfaType, the ElementKind and ChangeKind of the change, and
 * the supporting info, which toString renders as a single bracketed line.
 */
package com.telvizo.labs.alfa.event;

import com.telvizo.labs.alfa.AlfaType;
import com.obbera.basic.ObjectUtils;

public
class ChangeEvent2 {

    /**
     * Becomes true in setSupportingInfo, and the constructor always calls that method, so a null
     * argument prints as 'null' rather than NONE.
     */
    private boolean hasSupportingInfo;
    private Object supportingInfo;
    private ElementKind kind;
    private ChangeKind changeKind;
    private AlfaType affected;

    public ChangeEvent2(AlfaType affected, ElementKind kind, ChangeKind changeKind, Object supportingInfo) {
        this.affected = affected;
        this.kind = kind;
        this.changeKind = changeKind;
        setSupportingInfo(supportingInfo);
    }

    /**
     * Returns the value it replaces, which is null on the constructor's first call.
     */
    final public Object setSupportingInfo(Object supportingInfo) {
        Object last = this.supportingInfo;
        this.supportingInfo = supportingInfo;
        hasSupportingInfo = true;
        return last;
    }//end setSupportingInfo

    final public String toString() {
        StringBuffer s = new StringBuffer();

        // The class name and hash code show which event instance produced the line.
        s.append("[" + ObjectUtils.getClassName(this, true) + "." + hashCode());
        s.append(" type: '" + kind + "'");
        s.append(" sub-type: '" + changeKind + "'");
        s.append(" affected: '" + affected + "'");
        if (hasSupportingInfo)
            s.append(" supporting-info: '" + supportingInfo + "'");
        else
            s.append(" supporting-info: NONE");
        s.append(']');
        return s.toString();
    }//end toString
}//end ChangeEvent2
