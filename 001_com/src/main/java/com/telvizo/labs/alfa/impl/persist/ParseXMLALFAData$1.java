package com.telvizo.labs.alfa.impl.persist;

// Marker type for the package-private constructors of the instruction classes.
class ParseXMLALFAData$1 {}
