package com.obbera.fields;

/**
 * This interface defines an object that creates the data-storage objects.
 */
public interface FieldFactory {
  /**
   * Shared factory. The field constructors are protected, so code outside this package obtains
   * fields through it.
   */
  FieldFactory INSTANCE = new FieldFactoryImpl();

  Property createProperty();
  Property createProperty(String name, Object value);
  PropertyListField createPropertyListField();
  IntField createIntField();
  StringField createStringField();
  MultiValuedObjField createMultiValuedObjField();
  MultiValuedStringField createMultiValuedStringField();
}
