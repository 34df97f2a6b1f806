// Stand-in for Glide's Request: a load that a request tracker holds.
package com.bumptech.glide.request;

public interface Request {
}
