/*
 * Stands in for the vendor's native patch library rensaRioApkPatchLib (the native of
 * com.selvilix.updatelib.PatchUtils): builds the new APK from the installed (old) APK and the patch
 * file that the update server serves for it (update type 1).
 *
 * Patch format (all numbers unsigned 32-bit little-endian):
 *   "RRPATCH1"             8-byte magic
 *   newSize                size of the new file
 *   then operations until newSize bytes are written:
 *     'C' offset length    copy length bytes of the old file from offset
 *     'A' length bytes...  add the length bytes that follow
 * The patch must end right after the last operation.
 *
 * PatchUtils.patch(oldPath, newPath, patchPath) returns 0 when newPath was written; -1 when a file
 * can't be opened or written, -2 when the patch is malformed or doesn't fit the old file (newPath is
 * then removed).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static int read_u32(FILE *f, unsigned long *v) {
    unsigned char b[4];
    if (fread(b, 1, 4, f) != 4) return -1;
    *v = b[0] | (b[1] << 8) | (b[2] << 16) | ((unsigned long) b[3] << 24);
    return 0;
}

/* Copies n bytes from in to out; -1 when in ends early or out can't be written. */
static int copy(FILE *in, FILE *out, unsigned long n) {
    char buf[8192];
    while (n > 0) {
        size_t k = n < sizeof buf ? n : sizeof buf;
        if (fread(buf, 1, k, in) != k || fwrite(buf, 1, k, out) != k) return -1;
        n -= k;
    }
    return 0;
}

static int apply(const char *oldPath, const char *newPath, const char *patchPath) {
    FILE *old = fopen(oldPath, "rb"), *patch = fopen(patchPath, "rb"), *out = NULL;
    int ret = -1;
    char magic[8];
    unsigned long size, written = 0, off, len;
    if (old == NULL || patch == NULL || (out = fopen(newPath, "wb")) == NULL) goto done;
    ret = -2;
    if (fread(magic, 1, 8, patch) != 8 || memcmp(magic, "RRPATCH1", 8) != 0 || read_u32(patch, &size)) goto done;
    while (written < size) {
        int op = fgetc(patch);
        if (op == 'C') {
            if (read_u32(patch, &off) || read_u32(patch, &len) || fseek(old, (long) off, SEEK_SET)
                    || copy(old, out, len)) goto done;
        } else if (op == 'A') {
            if (read_u32(patch, &len) || copy(patch, out, len)) goto done;
        } else {
            goto done;
        }
        written += len;
    }
    if (written == size && fgetc(patch) == EOF) ret = 0;
done:
    if (old) fclose(old);
    if (patch) fclose(patch);
    if (out && fclose(out) != 0 && ret == 0) ret = -1;
    if (out && ret != 0) unlink(newPath);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_selvilix_updatelib_PatchUtils_patch(JNIEnv *env, jclass cls,
        jstring oldPath, jstring newPath, jstring patchPath) {
    if (oldPath == NULL || newPath == NULL || patchPath == NULL) return -1;
    const char *o = (*env)->GetStringUTFChars(env, oldPath, NULL);
    const char *n = (*env)->GetStringUTFChars(env, newPath, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patchPath, NULL);
    int ret = apply(o, n, p);
    (*env)->ReleaseStringUTFChars(env, oldPath, o);
    (*env)->ReleaseStringUTFChars(env, newPath, n);
    (*env)->ReleaseStringUTFChars(env, patchPath, p);
    return ret;
}
