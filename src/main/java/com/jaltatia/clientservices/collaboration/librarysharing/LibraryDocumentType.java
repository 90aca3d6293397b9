/*
 * The kind of a library document, as returned by LibraryDocument.getType.
 */
package com.jaltatia.clientservices.collaboration.librarysharing;

public enum LibraryDocumentType {
}
