package com.jaltatia.clientservices.collaboration;

/**
 * How a collaboration is rendered; its values come from the native core.
 */
public enum CollaborationRenderType {
}
