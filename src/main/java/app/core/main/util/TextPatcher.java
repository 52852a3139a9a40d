package app.core.main.util;

import java.util.List;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

/**
 * Patches between two versions of a transcript text, in diff-match-patch's text form. The detail screen sends
 * such patches instead of the whole text when they are shorter; the server applies them to the version it holds.
 */
public class TextPatcher {
    private final DiffMatchPatch diffMatchPatch = new DiffMatchPatch();

    public List<DiffMatchPatch.Patch> makePatches(String base, String current) {
        return diffMatchPatch.patchMake(base, current);
    }

    public String patchesToText(List<DiffMatchPatch.Patch> patches) {
        return diffMatchPatch.patchToText(patches);
    }
}
