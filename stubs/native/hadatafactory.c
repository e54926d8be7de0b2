/*
 * Stand-in for the native library "hadatafactory" of the moxibustion handbook (its maker's
 * library is not in the project and no registry serves it): the native methods of
 * com.jx.HaDataFactory over a data file of this stand-in's own plain format, which the local
 * server builds (stubs/localserver/HandbookEndpoints.java) and com.jx.MainActivity downloads.
 * Built as libhadatafactory.so:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux hadatafactory.c \
 *       -o libhadatafactory.so
 *
 * The file: UTF-8 text, first line "HADATA 1", then one record a line, a tag and its fields
 * separated by tabs ("\n", "\t" and "\\" stand for a line break, a tab and a backslash in a
 * field). Each tag is a table, indexed from 0 in file order:
 *   N name                       names of the directory entries (getDirItemName)
 *   C content prescription       treatments; content index k (1-based) is line k-1
 *   D type,name,addr ...         directories; addr = line number, 0 the root; an entry of
 *                                type 0 is a directory at addr, of type 1 a treatment whose
 *                                content index is addr
 *   S type content name          the sort names (search): type 1 a treatment, 0 a directory
 *   B name name,content ...      body parts with their treatments (name index, content index)
 *   K keyword name content       search keywords with the treatment each leads to
 *   X name                       acupoint names
 *   E int ...                    extra directories: name, type, item count, then per item
 *                                name, picture, text, special (-1: none)
 *   M name                       names of the extra directories and items (getExtrName)
 *   T text / P hex               extra contents, one table: a text, or a picture (PNG, hex)
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	char tag;
	int n;
	char **f;
} Rec;

typedef struct {
	int n, cap;
	Rec *r;
} Table;

static char *sBuf = NULL;
static Table sTab[26];
static int sDir = 0;

static Table *tab(char tag)
{
	return &sTab[(tag == 'P' ? 'T' : tag) - 'A'];
}

static void unescape(char *s)
{
	char *d = s;
	for (; *s; s++) {
		if (*s == '\\' && s[1]) {
			s++;
			*d++ = *s == 'n' ? '\n' : *s == 't' ? '\t' : *s;
		} else {
			*d++ = *s;
		}
	}
	*d = 0;
}

static void release(void)
{
	int i, j;
	for (i = 0; i < 26; i++) {
		for (j = 0; j < sTab[i].n; j++) {
			free(sTab[i].r[j].f);
		}
		free(sTab[i].r);
	}
	memset(sTab, 0, sizeof(sTab));
	free(sBuf);
	sBuf = NULL;
	sDir = 0;
}

static void addLine(char *line)
{
	Rec rec;
	Table *t;
	char *p;
	int i;
	if (line[0] < 'A' || line[0] > 'Z' || line[1] != '\t') {
		return;
	}
	rec.tag = line[0];
	rec.n = 0;
	for (p = line + 1; *p; p++) {
		if (*p == '\t') {
			rec.n++;
		}
	}
	rec.f = malloc(sizeof(char *) * (rec.n + 1));
	p = line + 2;
	for (i = 0; i < rec.n; i++) {
		char *tabPos = strchr(p, '\t');
		if (tabPos) {
			*tabPos = 0;
		}
		rec.f[i] = p;
		unescape(p);
		p = tabPos ? tabPos + 1 : p + strlen(p);
	}
	t = tab(rec.tag);
	if (t->n == t->cap) {
		t->cap = t->cap ? t->cap * 2 : 16;
		t->r = realloc(t->r, sizeof(Rec) * t->cap);
	}
	t->r[t->n++] = rec;
}

static int load(const char *path)
{
	FILE *fp = fopen(path, "rb");
	long len;
	char *line, *next;
	if (fp == NULL) {
		return 0;
	}
	fseek(fp, 0, SEEK_END);
	len = ftell(fp);
	fseek(fp, 0, SEEK_SET);
	sBuf = malloc(len + 1);
	if (len < 0 || fread(sBuf, 1, len, fp) != (size_t) len) {
		fclose(fp);
		return 0;
	}
	fclose(fp);
	sBuf[len] = 0;
	if (strncmp(sBuf, "HADATA 1\n", 9) != 0) {
		return 0;
	}
	for (line = sBuf + 9; *line; line = next) {
		next = strchr(line, '\n');
		if (next) {
			*next++ = 0;
		} else {
			next = line + strlen(line);
		}
		addLine(line);
	}
	return 1;
}

/* Field f of record i of a table, or NULL. */
static const char *field(char tag, int i, int f)
{
	Table *t = tab(tag);
	if (i < 0 || i >= t->n || f < 0 || f >= t->r[i].n) {
		return NULL;
	}
	return t->r[i].f[f];
}

/* Part k of a "a,b,c" field, or def. */
static int part(const char *s, int k, int def)
{
	while (s && k-- > 0) {
		s = strchr(s, ',');
		if (s) {
			s++;
		}
	}
	return s ? atoi(s) : def;
}

static jstring str(JNIEnv *env, const char *s)
{
	return s ? (*env)->NewStringUTF(env, s) : NULL;
}

static void addInt(JNIEnv *env, jobject list, int v)
{
	jclass ic = (*env)->FindClass(env, "java/lang/Integer");
	jobject o = (*env)->CallStaticObjectMethod(env, ic,
			(*env)->GetStaticMethodID(env, ic, "valueOf", "(I)Ljava/lang/Integer;"), v);
	jclass lc = (*env)->GetObjectClass(env, list);
	(*env)->CallBooleanMethod(env, list,
			(*env)->GetMethodID(env, lc, "add", "(Ljava/lang/Object;)Z"), o);
}

static void addByte(JNIEnv *env, jobject list, int v)
{
	jclass bc = (*env)->FindClass(env, "java/lang/Byte");
	jobject o = (*env)->CallStaticObjectMethod(env, bc,
			(*env)->GetStaticMethodID(env, bc, "valueOf", "(B)Ljava/lang/Byte;"), (jbyte) v);
	jclass lc = (*env)->GetObjectClass(env, list);
	(*env)->CallBooleanMethod(env, list,
			(*env)->GetMethodID(env, lc, "add", "(Ljava/lang/Object;)Z"), o);
}

static void addStr(JNIEnv *env, jobject list, const char *s)
{
	jclass lc = (*env)->GetObjectClass(env, list);
	(*env)->CallBooleanMethod(env, list,
			(*env)->GetMethodID(env, lc, "add", "(Ljava/lang/Object;)Z"), str(env, s));
}

/* Adds part k of fields first.. of record i to list. */
static jboolean parts(JNIEnv *env, jobject list, char tag, int i, int first, int k, int asByte)
{
	Table *t = tab(tag);
	int j;
	if (list == NULL || i < 0 || i >= t->n) {
		return JNI_FALSE;
	}
	for (j = first; j < t->r[i].n; j++) {
		if (asByte) {
			addByte(env, list, part(t->r[i].f[j], k, 0));
		} else {
			addInt(env, list, part(t->r[i].f[j], k, 0));
		}
	}
	return JNI_TRUE;
}

#define M(ret, name) JNIEXPORT ret JNICALL Java_com_jx_HaDataFactory_##name

M(jboolean, openResouce)(JNIEnv *env, jobject thiz, jbyteArray path)
{
	jsize len = (*env)->GetArrayLength(env, path);
	char *p = malloc(len + 1);
	int ok;
	(*env)->GetByteArrayRegion(env, path, 0, len, (jbyte *) p);
	p[len] = 0;
	release();
	ok = load(p);
	free(p);
	if (!ok) {
		release();
	}
	return ok ? JNI_TRUE : JNI_FALSE;
}

M(jboolean, releaseResouce)(JNIEnv *env, jobject thiz)
{
	int had = sBuf != NULL;
	release();
	return had ? JNI_TRUE : JNI_FALSE;
}

M(jboolean, setDirAddr)(JNIEnv *env, jobject thiz, jint addr)
{
	if (addr < 0 || addr >= tab('D')->n) {
		return JNI_FALSE;
	}
	sDir = addr;
	return JNI_TRUE;
}

M(jint, getDirCurrAddr)(JNIEnv *env, jobject thiz)
{
	return sDir;
}

M(jint, getDirSubItemCount)(JNIEnv *env, jobject thiz)
{
	return sDir < tab('D')->n ? tab('D')->r[sDir].n : 0;
}

M(jboolean, getDirSubItemType)(JNIEnv *env, jobject thiz, jobject list)
{
	return parts(env, list, 'D', sDir, 0, 0, 1);
}

M(jboolean, getDirSubItemNameIndex)(JNIEnv *env, jobject thiz, jobject list)
{
	return parts(env, list, 'D', sDir, 0, 1, 0);
}

M(jboolean, getDirSubItemAddr)(JNIEnv *env, jobject thiz, jobject list)
{
	return parts(env, list, 'D', sDir, 0, 2, 0);
}

M(jint, getDirItemSortNameCount)(JNIEnv *env, jobject thiz)
{
	return tab('S')->n;
}

M(jstring, getDirItemSortName)(JNIEnv *env, jobject thiz, jint i)
{
	return str(env, field('S', i, 2));
}

M(jint, getDirItemSortNameContent)(JNIEnv *env, jobject thiz, jint i)
{
	return part(field('S', i, 1), 0, -1);
}

M(jbyte, getDirItemSortNameType)(JNIEnv *env, jobject thiz, jint i)
{
	return (jbyte) part(field('S', i, 0), 0, -1);
}

M(jstring, getDirItemName)(JNIEnv *env, jobject thiz, jint i)
{
	return str(env, field('N', i, 0));
}

M(jstring, getDirItemContent)(JNIEnv *env, jobject thiz, jint i)
{
	return str(env, field('C', i, 0));
}

M(jstring, getChuFangContent)(JNIEnv *env, jobject thiz, jint i)
{
	return str(env, field('C', i, 1));
}

M(jint, getBuWeiCount)(JNIEnv *env, jobject thiz)
{
	return tab('B')->n;
}

M(jstring, getBuWeiName)(JNIEnv *env, jobject thiz, jint i)
{
	return str(env, field('B', i, 0));
}

M(jboolean, getBuWeiItemsNameIndex)(JNIEnv *env, jobject thiz, jint i, jobject list)
{
	return parts(env, list, 'B', i, 1, 0, 0);
}

M(jboolean, getBuWeiItemsContentIndex)(JNIEnv *env, jobject thiz, jint i, jobject list)
{
	return parts(env, list, 'B', i, 1, 1, 0);
}

M(jint, getKeyWordItemContent)(JNIEnv *env, jobject thiz, jint i)
{
	return part(field('K', i, 2), 0, -1);
}

M(jstring, getKeyWordItemName)(JNIEnv *env, jobject thiz, jint i)
{
	return str(env, field('K', i, 1));
}

M(jboolean, getKeyWordStrList)(JNIEnv *env, jobject thiz, jobject list)
{
	int i;
	if (list == NULL) {
		return JNI_FALSE;
	}
	for (i = 0; i < tab('K')->n; i++) {
		addStr(env, list, field('K', i, 0));
	}
	return JNI_TRUE;
}

M(jboolean, getXueWeiStrList)(JNIEnv *env, jobject thiz, jobject list)
{
	int i;
	if (list == NULL) {
		return JNI_FALSE;
	}
	for (i = 0; i < tab('X')->n; i++) {
		addStr(env, list, field('X', i, 0));
	}
	return JNI_TRUE;
}

M(jstring, getExtrName)(JNIEnv *env, jobject thiz, jint i)
{
	return str(env, field('M', i, 0));
}

M(jint, getExtrItemCount)(JNIEnv *env, jobject thiz)
{
	return tab('E')->n;
}

M(jboolean, getExtrItemData)(JNIEnv *env, jobject thiz, jint i, jobject list)
{
	return parts(env, list, 'E', i, 0, 0, 0);
}

/* Content i as a String (type 0) or, for a picture, a BitmapDrawable on res (type 1). */
M(jobject, getExtrContent)(JNIEnv *env, jobject thiz, jint i, jint type, jobject res)
{
	Table *t = tab('T');
	const char *hex;
	jbyteArray bytes;
	jbyte *data;
	jclass fc, dc;
	jobject bmp;
	int len, k;
	if (i < 0 || i >= t->n || t->r[i].n < 1) {
		return NULL;
	}
	if (type == 0) {
		return t->r[i].tag == 'T' ? str(env, t->r[i].f[0]) : NULL;
	}
	if (type != 1 || t->r[i].tag != 'P') {
		return NULL;
	}
	hex = t->r[i].f[0];
	len = strlen(hex) / 2;
	data = malloc(len + 1);
	for (k = 0; k < len; k++) {
		unsigned int b;
		sscanf(hex + 2 * k, "%2x", &b);
		data[k] = (jbyte) b;
	}
	bytes = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, bytes, 0, len, data);
	free(data);
	fc = (*env)->FindClass(env, "android/graphics/BitmapFactory");
	bmp = (*env)->CallStaticObjectMethod(env, fc, (*env)->GetStaticMethodID(env, fc,
			"decodeByteArray", "([BII)Landroid/graphics/Bitmap;"), bytes, 0, len);
	if (bmp == NULL) {
		return NULL;
	}
	dc = (*env)->FindClass(env, "android/graphics/drawable/BitmapDrawable");
	return (*env)->NewObject(env, dc, (*env)->GetMethodID(env, dc, "<init>",
			"(Landroid/content/res/Resources;Landroid/graphics/Bitmap;)V"), res, bmp);
}
