package com.telvizo.labs.alfa.impl;

/** For implementations that can be deleted. */
public interface Deleteable {
  
  /** deletes self */
  public boolean primDelete();
  
}
