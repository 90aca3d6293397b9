/*
 * Holds one response header's name and value together, and prints them as a single "name: value"
 * line.
 */
package com.jaltatia.clientservices.network.http;

/**
 * One HTTP response header.
 */
class HttpHeader {
    private final String name;
    private final String value;

    HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
