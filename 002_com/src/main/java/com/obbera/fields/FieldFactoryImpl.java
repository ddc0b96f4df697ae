/*
 * Returns a new concrete field object on every call and keeps no state, so the shared INSTANCE can
 * serve any caller. It sits in the same package as IntFieldImpl and MultiValuedObjFieldImpl, so it
 * can reach their protected constructors.
 */
package com.obbera.fields;

public class FieldFactoryImpl implements FieldFactory {

  public Property
  createProperty() {
    return new PropertyImpl(0);
  }

  public Property
  createProperty(String name, Object value) {
    return new PropertyImpl(name, value);
  }

  public PropertyListField
  createPropertyListField() {
    return new PropertyListFieldImpl();
  }

  public IntField
  createIntField() {
    return new IntFieldImpl();
  }

  public StringField
  createStringField() {
    return new StringFieldImpl();
  }

  public MultiValuedObjField
  createMultiValuedObjField() {
    return new MultiValuedObjFieldImpl();
  }

  public MultiValuedStringField
  createMultiValuedStringField() {
    return new MultiValuedStringFieldImpl();
  }
}
