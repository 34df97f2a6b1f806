// Stand-in for the measurement library's shortened command names.
package com.google.android.gms.internal.measurement;

public enum zzbl {
    ADD, AND, APPLY, ASSIGN, BITWISE_AND, BITWISE_OR, BITWISE_XOR, CONST, EQUALS, GET, IF, NOT, OR, RETURN, SET_PROPERTY, TYPEOF, VAR
}
