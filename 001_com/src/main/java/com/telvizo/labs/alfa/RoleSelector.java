package com.telvizo.labs.alfa;

import com.telvizo.labs.alfa.impl.ConditionRoleImpl;
import com.telvizo.labs.alfa.impl.DownStreamRoleImpl;
import com.telvizo.labs.alfa.impl.MediatorRoleImpl;
import com.telvizo.labs.alfa.impl.RoleImpl;
import com.telvizo.labs.alfa.impl.UnknownRoleImpl;
import com.telvizo.labs.alfa.impl.UpStreamRoleImpl;

/**
 * Role types, to create Roles of and to select Roles by. ALL (and its other names) selects every
 * Role and cannot be created; CONCEPT is the plain Role.
 */
public interface RoleSelector {
    public static final Role ALL = RoleImpl.getRoleConstantInstance();
    public static final Role ANY = ALL, DEFAULT = ALL, INCOMING = ALL, INSTANCE = ALL, INTERACTION = ALL;
    public static final Role CONCEPT = RoleImpl.getRoleConstantInstance();
    public static final Role CONDITION = (Role) ConditionRoleImpl.getSharedAlfaType();
    public static final Role DOWNSTREAM = (Role) DownStreamRoleImpl.getSharedAlfaType();
    public static final Role MEDIATOR = (Role) MediatorRoleImpl.getSharedAlfaType();
    public static final Role UNKNOWN = (Role) UnknownRoleImpl.getSharedAlfaType();
    public static final Role UPSTREAM = (Role) UpStreamRoleImpl.getSharedAlfaType();
}
