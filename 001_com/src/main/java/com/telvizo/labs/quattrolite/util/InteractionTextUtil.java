/*
 * Finds concept names from a shared lexicon in plain or HTML text and records every pair that
 * shares a sentence as a relation in a Network. extractInteractions and extractRoles drive the
 * path: caller names are registered as aliases, HTML is broken at block tags and stripped, and
 * multi-word aliases are found in the whole text. extractSentences then cuts and filters
 * sentences, collectConcepts maps each sentence to formal names, and a linkConcepts method joins
 * each pair. All state is static: initialize() loads the dictionary, alias list and file lists,
 * and the lexicon managers must be initialized before it runs, as main does.
 */
package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;
import com.telvizo.labs.lsiutils.InteractionLexiconManager;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.lsiutils.StringUtil;
import com.telvizo.labs.lsiutils.Task;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;
import com.telvizo.labs.alfa.AlfaGlobals;
import com.obbera.basic.URLUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Every member is static, so all callers share one dictionary, alias list and set of loaded files;
 * creating an instance only runs initialize() again.
 */
public class InteractionTextUtil
{
	/**
	 * Each row pairs an entity name, without its leading '&' but with its ';', with its
	 * replacement text. The {null, null} row ends the scan in stripTagsAndEntities, and the first
	 * row whose name is a prefix of the token wins.
	 */
	private final static String[][] ENTITIES = { {"nbsp;", " "},
	{"lt;", "<"}, {"gt;", ">"}, {"quot;", "\""}, {"copy;", "(c)"}, {"reg;", "(r)"}, {"amp;", "&"}, {null, null} };


	/**
	 * Set only at the end of initialize(). hasLexiconMatch, splitSentences, extractInteractions
	 * and extractRoles check it and load lazily. extractAliases, collectConcepts and
	 * normalizeToken read dictionaryWords directly, so initialize() must already have run before
	 * they are called.
	 */
	private static boolean initialized = false;
	/**
	 * Keys are the lower-cased lines of dictionary.txt; only containsKey is used. A token found
	 * here is treated as a common word and is skipped unless it is written entirely in upper case.
	 */
	private static HashMap dictionaryWords;
	/**
	 * Multi-word aliases taken from the concept lexicon, extended by registerAliases and scanned
	 * by findAliasesIn.
	 */
	private static List aliasList;

	/**
	 * Lines of verbFile.txt; each line names a file under dataDir.
	 */
	private static List networkFiles = new ArrayList();
	/**
	 * Same index as networkFiles: the lines read from each named file.
	 */
	private static List[] networkLists;
	/**
	 * Same index as networkFiles: each file name cut at "Names.txt".
	 */
	private static String[] lexiconNames;

	/**
	 * Filesystem path of the home "data/" folder, ending in the separator so file names can be
	 * appended directly.
	 */
	private static String dataDir;


    public InteractionTextUtil()
    {   initialize();   }

    /**
     * dataDir must be set before readWordSet and loadVerbs, because loadNetworkFile prefixes every
     * name with it. Each call reloads all files and rebuilds aliasList from the lexicon manager,
     * so names that registerAliases put into the list are dropped from it.
     */
    public final static void initialize()
    {
    	aliasList = ConceptLexiconManager.INSTANCE.getAllMultiWordAliases();
    	dataDir = URLUtils.fileURLToPath(MiscUtils.getHome().toExternalForm() + "data/");
    	dictionaryWords = readWordSet(dataDir + "dictionary.txt");
    	loadVerbs(dataDir + "verbFile.txt");
    	initialized = true;
    }

    /**
     * A missing verb file gives an empty list from readLines, which leaves both arrays with length
     * zero rather than null.
     */
    private static void loadVerbs(String fileName)
    {
		networkFiles = readLines(fileName);

    	int count = networkFiles.size();
		lexiconNames = new String[count];
        networkLists = new ArrayList[count];

		for (int i=0; i < count; i++ )
		{
		    String name = (String)networkFiles.get(i);
		    networkLists[i] = loadNetworkFile(name);
		    // Example: "kinaseNames.txt" is stored as "kinase"; a name without "Names.txt" is
		    // stored whole.
		    int pos = name.indexOf("Names.txt");

		    if (pos >= 0)
				name = name.substring(0, pos);

		    lexiconNames[i] = name;
		}
	}

	private static List loadNetworkFile(String fileName)
	{   return readLines(dataDir + fileName);   };


	/**
	 * Expands each concept name into all of its aliases and returns the text's own spelling of
	 * every alias found, so the result can be fed to markupConcepts. Matching is a plain substring
	 * search, with no word boundaries, and only the first occurrence of each alias is used. A null
	 * text gives null; a null or empty conceptList falls back to the token scan in extractAliases.
	 */
	public final static List findAliasMatches(String text, List conceptList, int aliasLimit)
	{
		if (text == null)
			return null;

		if ((conceptList == null) || (conceptList.size() < 1))
			return(extractAliases(text, aliasLimit));

		List checkList = new ArrayList();
		for (int i=0; i < conceptList.size(); i++){
			String item = (String)conceptList.get(i);
			List aliases = ConceptLexiconManager.INSTANCE.getAliases(item.toLowerCase());
			checkList.addAll(aliases);
		}

		// Indexes found in this lower-cased copy are applied to the original text, which relies on
		// lower-casing keeping the length. Example: alias "mmp9" is found at 0 in "mmp9 promotes",
		// so "MMP9" is taken from "MMP9 promotes".
		String textClone = new String(text.toLowerCase());

		List convertList = new ArrayList();
		HashSet foundList = new HashSet();
		for (int i=0; i < checkList.size(); i++){
			String item = (String)checkList.get(i);
			item = item.toLowerCase();

			if (foundList.contains(item))
				continue;

			int matchPos = textClone.indexOf(item);

			if (matchPos > -1)
			{
				String origText = text.substring(matchPos, matchPos+item.length());
				origText = origText.trim();

			// Each multi-word match goes to the front, so multi-word matches end up before single
			// words and in reverse order of discovery.
			if (origText.indexOf(" ") > -1)
				convertList.add(0, origText);
			else
				convertList.add(origText);
			}

			// An alias is marked even when it was not found, so an alias shared by two concepts is
			// searched only once.
			foundList.add(item);
		}

		return convertList;
	}

	/**
	 * Scans single tokens instead of concept names. A token is kept if it is at least aliasLimit
	 * long after normalizing, contains a letter, and is known to the lexicon as an alias. The
	 * result holds no exact duplicates and keeps the order in which tokens first appear.
	 */
	public final static List extractAliases(String text, int aliasLimit)
	{
		if (text == null)
			return null;

		text = new String(text);
		String token = new String();
		int offset=0;

		List convertList = new ArrayList();
		String[] checkList = tokenize(text);

		for (int i=0; i < checkList.length; i++)
		{
			token = checkList[i];
			token = normalizeToken(token);

			if (token.length() < 1)
				continue;
			if (token.length() < aliasLimit)
				continue;
			if (!StringUtil.hasLetter(token))
				continue;

			offset = 0;

			// Strips leading non-alphanumeric characters; a token with none left is kept as it is.
			while (offset < token.length())
			{
				if (!Character.isLetterOrDigit(token.charAt(offset)))
					 offset++;
				else
					break;
			}

			if (offset < token.length())
				token = token.substring(offset);

			if (!convertList.contains(token))
			{
				// A dictionary word survives only in full capitals: "cat" is skipped, while "CAT"
				// goes on to the alias lookup.
				if (dictionaryWords.containsKey(token.toLowerCase()))
				{
					if (!token.toUpperCase().equals(token))
						continue;
				}

				boolean aliasFound = ConceptLexiconManager.INSTANCE.containsAlias(token.toLowerCase());

				if (aliasFound){
					convertList.add(token);
				}
			}
		}

		return convertList;
	}

	/**
	 * Wraps each item in <b> tags and appends the formal name in brackets when it differs beyond
	 * case. Example: "Mmp9" with formal name "MMP9" becomes "<b>Mmp9</b>", while an alias "abc"
	 * with formal name "XYZ1" becomes "<b>abc[XYZ1]</b>". Each replacement works on the output of
	 * the previous ones, so list order matters.
	 */
	public final static String markupConcepts(String text, List conceptList)
	{
		String textClone = new String(text);
		String item = null;

		for (int i=0; i < conceptList.size(); i++)
		{
			item = (String)conceptList.get(i);
			String formal = ConceptLexiconManager.INSTANCE.getFormalName(item.toLowerCase());
			String entry = new String();

			if (formal.equalsIgnoreCase(item))
				entry = "<b>" + item + "</b>";
			else
				entry = "<b>" + item + "[" + formal + "]</b>";

			textClone = StringUtil.replaceString(textClone, item, entry, true);
		}

		return textClone;
	}

	/**
	 * The parameter shadows the field, which is why the field is named through the class below.
	 * Each name unknown to the lexicon is registered as its own alias and appended to the field,
	 * so findAliasesIn will look for it. initialize() must have run, or the field is null.
	 */
	private static void registerAliases(List aliasList)
	{
		if (aliasList == null)
			return;

		for (int i=0; i < aliasList.size(); i++)
		{
			String com = (String)aliasList.get(i);
			com = com.toLowerCase();

			if (!ConceptLexiconManager.INSTANCE.containsKey(com))
			{
		    	InteractionTextUtil.aliasList.add(com);
		    	ConceptLexiconManager.INSTANCE.addAlias(com, com);
			}
		}
	}

	/**
	 * Returns true if any lexicon word for checkLevel starts at a word boundary in the sentence,
	 * checking only the character before it. A missing or empty lexicon returns true, so no
	 * sentence is rejected on this test. Example: "Binds to X" becomes " binds to x"; "bind" is
	 * found at 1 after a space, so the result is true, while "rebinds" alone would give false.
	 */
	private static boolean hasLexiconMatch(String sentence, String checkLevel)
	{
		if (!initialized)
			initialize();

		// The leading space gives a word at the very start a non-letter before it.
		sentence = " " + sentence;
		sentence = sentence.toLowerCase();

		List lexiconList = InteractionLexiconManager.INSTANCE.getLexicon(checkLevel);

		if (lexiconList == null)
			return true;
		if (lexiconList.size() == 0)
			return true;

		for (int j=0; j < lexiconList.size(); j++)
		{
			String word = (String)lexiconList.get(j);
			word = word.toLowerCase();

			int pos = sentence.indexOf(word);

            while (pos >= 0)
            {
                if (pos - 1 < 0)
                   break;
                if (!Character.isLetter(sentence.charAt(pos - 1)))
                    return true;

                pos = sentence.indexOf(word, pos+1);
            }
		}

		return false;
	}

		/**
		 * Used by extractSentences to decide whether a following fragment may be merged. Token
		 * counts include the empty strings that split yields between adjacent delimiters, so "a
		 * b" counts 3 tokens.
		 */
		private static boolean isCandidateSentence(String sentence)
		{
			if (sentence == null)
				return false;

			sentence = StringUtil.trimSentence(sentence);
			if (!StringUtil.hasLetterOrDigit(sentence))
				return false;

			String[] tokens = tokenize(sentence);
			int count = tokens.length;

			if (count < 1)
				return false;
			// One unbroken run of up to 15 characters is accepted; a 16-character one is rejected.
			if ((count < 2) && (sentence.length() > 15))
				return false;
			if (count > MAX_TOKEN_COUNT)
				return false;

			return true;
		}

		/**
		 * Only the emptiness and MAX_TOKEN_COUNT checks of isCandidateSentence, used as the final
		 * length gate in extractSentences.
		 */
		private static boolean isWithinTokenLimit(String sentence)
		{
			if ((sentence == null) || (sentence.length() < 1))
				return false;

			String[] tokens = tokenize(sentence);
			int count = tokens.length;

			if (count > MAX_TOKEN_COUNT)
				return false;

			return true;
		}


	/**
	 * Counts common function words, each matched with a space on both sides and in lower-case or
	 * first-letter-capital form, and needs at least two in total. Example: "It is red." becomes "
	 * It is red.", which matches " It " and " is " for a total of 2 and passes, while "Binds ABC."
	 * matches nothing and fails. A word followed by punctuation, such as "it.", is not counted.
	 */
	private static boolean hasSentenceWords(String sentence)
	{
		if ((sentence == null) || (sentence.length() < 1))
			return false;

		// The leading space lets the first word match the space-delimited patterns.
		sentence = " " + sentence;
		String sentenceMod = new String();
		int count=0;

		int nonWords = 0;
		int nonWordFragments = nonWords;

		nonWords = StringUtil.countOccurrence(sentence, ",");

		int pronouns = nonWordFragments;

		pronouns = pronouns + StringUtil.countOccurrence(sentence, " it ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " It ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " he ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " He ");

		pronouns = pronouns + StringUtil.countOccurrence(sentence, " his ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " His ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " her ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " Her ");

		pronouns = pronouns + StringUtil.countOccurrence(sentence, " she ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " She ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " they ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " They ");

		pronouns = pronouns + StringUtil.countOccurrence(sentence, " them ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " Them ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " their ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " Their ");

		pronouns = pronouns + StringUtil.countOccurrence(sentence, " our ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " Our ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " that ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " That ");

		pronouns = pronouns + StringUtil.countOccurrence(sentence, " this ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " This ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " which ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " Which ");

		pronouns = pronouns + StringUtil.countOccurrence(sentence, " who ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " Who ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " where ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " Where ");

		pronouns = pronouns + StringUtil.countOccurrence(sentence, " we ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " We ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " my ");
		pronouns = pronouns + StringUtil.countOccurrence(sentence, " My ");

		pronouns = pronouns + StringUtil.countOccurrence(sentence, " I ");

		int verbs = nonWordFragments;

		verbs = verbs + StringUtil.countOccurrence(sentence, " is ");
		verbs = verbs + StringUtil.countOccurrence(sentence, " Is ");
		verbs = verbs + StringUtil.countOccurrence(sentence, " were ");
		verbs = verbs + StringUtil.countOccurrence(sentence, " Were ");

		verbs = verbs + StringUtil.countOccurrence(sentence, " been ");
		verbs = verbs + StringUtil.countOccurrence(sentence, " Been ");
		verbs = verbs + StringUtil.countOccurrence(sentence, " be ");
		verbs = verbs + StringUtil.countOccurrence(sentence, " Be ");

		verbs = verbs + StringUtil.countOccurrence(sentence, " was ");
		verbs = verbs + StringUtil.countOccurrence(sentence, " Was ");
		verbs = verbs + StringUtil.countOccurrence(sentence, " are ");
		verbs = verbs + StringUtil.countOccurrence(sentence, " Are ");

		int conjunctions = nonWordFragments;

		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " and ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " And ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " if ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " If ");

		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " as ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " As ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " since ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " Since ");

		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " but ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " But ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " however ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " However ");

		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " thus ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " Thus ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " although ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " Although ");

		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " though ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " Though ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " eventhough ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " Eventhough ");

		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " or ");
		conjunctions = conjunctions + StringUtil.countOccurrence(sentence, " Or ");

		int prepositions = nonWordFragments;

		prepositions = prepositions + StringUtil.countOccurrence(sentence, " in ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " In ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " on ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " On ");

		prepositions = prepositions + StringUtil.countOccurrence(sentence, " for ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " For ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " of ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " Of ");

		prepositions = prepositions + StringUtil.countOccurrence(sentence, " from ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " From ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " at ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " At ");

		prepositions = prepositions + StringUtil.countOccurrence(sentence, " over ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " Over ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " under ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " Under ");

		prepositions = prepositions + StringUtil.countOccurrence(sentence, " beneath ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " Beneath ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " within ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " Within ");

		prepositions = prepositions + StringUtil.countOccurrence(sentence, " without ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " Without ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " with ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " With ");

		prepositions = prepositions + StringUtil.countOccurrence(sentence, " before ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " Before ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " after ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " After ");

		prepositions = prepositions + StringUtil.countOccurrence(sentence, " to ");
		prepositions = prepositions + StringUtil.countOccurrence(sentence, " To ");

		int articles = nonWordFragments;

		articles = articles + StringUtil.countOccurrence(sentence, " a ");
		articles = articles + StringUtil.countOccurrence(sentence, " an ");
		articles = articles + StringUtil.countOccurrence(sentence, " the ");

		articles = articles + StringUtil.countOccurrence(sentence, " A ");
		articles = articles + StringUtil.countOccurrence(sentence, " An ");
		articles = articles + StringUtil.countOccurrence(sentence, " The ");

		// The five groups weigh the same; two hits anywhere are enough.
		int totalWords = verbs + prepositions + conjunctions + articles + pronouns;

		if (totalWords < 2)
			return false;

		return true;
	}


 	/**
 	 * Upper bound on tokens per sentence, shared by isCandidateSentence and isWithinTokenLimit.
 	 */
 	private final static int MAX_TOKEN_COUNT = 100;

	/**
	 * Walks the text with nextSentence and advances by each returned chunk's length, so the chunks
	 * cover the text with no gaps. Chunks without letters or digits are skipped; a chunk is kept,
	 * lower-cased, only if it is at most 500 characters long and passes hasSentenceWords.
	 */
	public final static List splitSentences(String text)
	{
		if (!initialized)
			initialize();

    	List sentenceList = new ArrayList();

		int bufferStart=0;
		boolean noCaps = false;

		// Fewer than two pieces means no capital letter, or only one as the last character,
		// because split drops the trailing empty piece: "see abcD" counts as having no capitals.
		String[] tokens = text.split("[A-Z]");
		if (tokens.length < 2)   // Document has no capital letters in the text
			noCaps = true;

		String sentence = new String();
		sentence = nextSentence(text, bufferStart, !noCaps);

		while (bufferStart < text.length())
		{
			// A chunk holding only a period or newline is stepped over; an empty chunk ends the
			// skip, since nextSentence returns one only at the end of the text.
			while (!sentence.equals("") && !StringUtil.hasLetterOrDigit(sentence))
			{
				bufferStart = bufferStart + sentence.length();
				sentence = nextSentence(text, bufferStart, !noCaps);
			}

			bufferStart = bufferStart + sentence.length();

			if ((sentence.length() <= 500) && hasSentenceWords(sentence))
			{
				sentenceList.add(sentence.toLowerCase());

				if (bufferStart < text.length())
					sentence = nextSentence(text, bufferStart, !noCaps);
			}
			else
			{
				if (bufferStart < text.length())
					sentence = nextSentence(text, bufferStart, !noCaps);
			}
		}

		return (sentenceList);
     }


	/**
	 * Splits on '.' or '?' followed by whitespace, which removes the terminator and one whitespace
	 * character. Each piece is trimmed to its last line if that line starts with a capital, given
	 * ". " back, and then extended with following fragments. With capitals present in the text, a
	 * kept sentence must start with a capital. Returned sentences are trimmed and keep their case.
	 */
	public final static List extractSentences(String text, String checkLevel)
	{
		boolean noCaps=false;

		String[] tokens = text.split("[A-Z]");
		if (tokens.length < 2)   // Document has no capital letters in the text
			noCaps = true;

    	List sentenceList = new ArrayList();

		// Example: "A binds B. C is D? e" gives "A binds B", "C is D" and "e"; a period at the
		// very end of the text has no whitespace after it and stays on the last piece.
		String[] checkList = text.split("[\\.\\?]\\s");
		String sentence = null;

		if (checkList == null) return null;
		String fragment = null;

		for (int i=0; i < checkList.length; i++)
		{
			sentence = checkList[i];

			if ((sentence == null) || (sentence == ""))
				continue;
			// Catches empty pieces from split and pieces emptied by an earlier merge.
			if (sentence.length() < 1)
				continue;

			// Start the sentence after the last newline if a capitalized line follows it
			int pos = sentence.lastIndexOf("\n");
			fragment = new String();

			// Example: "Title\nThe cell binds X" becomes "The cell binds X"; if the last line
			// starts in lower case, the whole piece is kept with its line breaks.
			if ((pos > -1) && (pos < sentence.length()))
			{
				fragment = sentence.substring(pos+1);
				fragment = fragment.trim();

				if ((fragment.length() > 0) && Character.isUpperCase(fragment.charAt(0)))
					sentence = sentence.substring(pos+1);
			}

			// The piece is known to be non-empty here, so the last character can be read; only a
			// piece still ending in '.' or '?' is left as it is.
			int termPos = sentence.length();
			if ((sentence.charAt(termPos - 1) != '.') && (sentence.charAt(termPos - 1) != '?'))
				sentence = sentence + ". ";

			// Try to merge sentence with following fragment

			int index = i + 1;

			// Rejoins text that was cut at an abbreviation: the next piece is appended while it is
			// a candidate, starts in lower case and the merged text still has two function words.
			// Example: "Levels of A vs. b were high" splits into "Levels of A vs" and "b were
			// high", which merge back into "Levels of A vs. b were high. ". Merging needs case, so
			// it is off when the text has no capitals.
			while ((index < checkList.length) && (noCaps == false))
			{
				fragment = checkList[index];

				if (!isCandidateSentence(fragment))
				    break;

				String fragmentTrim = fragment.trim();

				if ((fragmentTrim == null) || (fragmentTrim.length() < 1))
					break;
				if (Character.isUpperCase(fragmentTrim.charAt(0)))
					break;

				String mergedSentence = sentence + fragment;

				if (!hasSentenceWords(mergedSentence))
					break;

				sentence = mergedSentence;
				termPos = sentence.length();

				if ((termPos > 0) &&
				    (sentence.charAt(termPos - 1) != '.') &&
				    (sentence.charAt(termPos - 1) != '?'))
                {
					sentence = sentence + ". ";
                }

    			// Blanks the merged piece so the outer loop does not emit it again.
    			checkList[index] = "";
				index = index + 1;
			}

            if (!isWithinTokenLimit(sentence))
                continue;

            if (noCaps == false)
            {
                String sentenceTrim = sentence.trim();

			    // Drops lower-case leftovers that could not be merged onto a preceding sentence.
			    if (!Character.isUpperCase(sentenceTrim.charAt(0)))
    			    continue;
			}

			boolean lexiconMatch = hasLexiconMatch(sentence, checkLevel);

			// Together with the next test this amounts to: keep if the lexicon matched, or if
			// checkLevel is "relaxed" and the sentence is at most 500 characters and has two
			// function words. A lexicon match alone passes even past 500 characters.
			if (((sentence.length() <= 500) && hasSentenceWords(sentence) && !sentence.equals("") && StringUtil.hasLetterOrDigit(sentence)) || lexiconMatch)
			{
			    if ("relaxed".equals(checkLevel) || lexiconMatch)
                {
	                sentenceList.add(sentence.trim());
			    }
			}
		}

		return sentenceList;
	}

	/**
	 * Returns the raw text from start up to a sentence break, including the break, so callers can
	 * advance by its length. The buffer is cut into text, '.' and '\n' tokens. A break is a
	 * newline right after a delimiter, or a period followed by text whose first non-space
	 * character is a capital letter (or a control character). Without capitals, a period followed
	 * directly by a space is a break instead. Example with checkUpper: "A binds B. C is D." yields
	 * "A binds B." and then " C is D.".
	 */
	private static String nextSentence(String buffer, int start, boolean checkUpper)
	{
		if ((start < 0) || (start >= buffer.length()))
			return(new String());

		buffer = buffer.substring(start);
		String sentence = new String();
		String extraString = new String();
		String prevString = new String();

		String sentenceEnd = ".\n";
		StringTokenizer tokenizer = new StringTokenizer(buffer, sentenceEnd, true);
		int count = tokenizer.countTokens();

		// Unreachable for a non-empty buffer with any character, but an empty tokenization returns
		// the whole remainder.
		if (count < 1)
		{
			sentence = buffer;
			return(sentence);
		}

		sentence = tokenizer.nextToken();
		// A chunk that starts with a delimiter is returned as that one character, which
		// splitSentences then skips.
		if (sentence.equals(".") || sentence.equals("\n"))
			return sentence;

		while (tokenizer.hasMoreTokens())
		{
			String nextChunk = tokenizer.nextToken();

			sentence = sentence + nextChunk;
			prevString = nextChunk;

			// The token after each delimiter is read ahead to decide whether to stop; if not, it
			// is appended at the end of the loop body.
			if (tokenizer.hasMoreTokens())
				extraString = tokenizer.nextToken();
			else
				return sentence;

			// A single line break inside text does not stop the sentence, but a newline right
			// after a delimiter does: "a\n\nb" yields "a\n", and "x.\ny" yields "x.". This is how
			// the blank lines added by normalizeHtmlBreaks end sentences.
			if (extraString.equals("\n"))
					return sentence;

			String extraTrim = extraString.trim();

			if (prevString.equals(".") && (extraTrim.length() > 0))
			{
				if (Character.isISOControl(extraTrim.charAt(0)))
					return sentence;

				if (checkUpper)
				{
					char ch = extraTrim.charAt(0);

					if (Character.isUpperCase(ch) && Character.isLetter(ch))
						return sentence;
				}
				else
				{
					// Example: "3.5" is not split, while "done. next" is.
					if (extraString.charAt(0) == ' ')
						return sentence;
				}
			}

			sentence = sentence + extraString;
		}

		return sentence;
	}


	/**
	 * Returns the lower-cased entries of aliasList that occur anywhere in the lower-cased
	 * sentence, with no word-boundary check. An entry listed twice is returned twice. Run once per
	 * buffer, it narrows the aliases that collectConcepts has to place exactly.
	 */
	private static List findAliasesIn(String sentence)
	{
		List matchedAliases = new ArrayList();
		sentence = sentence.toLowerCase();

		if (aliasList == null)
			return matchedAliases;

		for (int i=0; i < aliasList.size(); i++)
		{
			String alias = (String)aliasList.get(i);
			alias = alias.toLowerCase();

			if (sentence.indexOf(alias) >= 0)
				matchedAliases.add(alias);
		}

		return matchedAliases;
	}

	/**
	 * For each alias, finds the first occurrence bounded by non-alphanumeric characters or the
	 * text ends and adds its formal name once. Example: alias "stat 1" in "mediated by STAT 1."
	 * matches with a space before and a period after; in "STAT 10" the following '0' rejects that
	 * spot and the search moves on.
	 */
	private static List findFormalNames(String text, List aliases)
	{
		List foundList = new ArrayList();
		if (aliases == null)
			return foundList;

		for (int i=0; i < aliases.size(); i++)
		{
			String aliasName = (String)aliases.get(i);
			String currentName = new String(aliasName.toLowerCase());
			int pos = -1;

			while (pos < text.length())
			{
				// An alias that is a dictionary word must appear in full capitals and is matched
				// case-sensitively: "cat" only matches "CAT".
				if (dictionaryWords.containsKey(aliasName.toLowerCase()))
				{
					currentName = aliasName.toUpperCase();
					pos = text.indexOf(currentName, pos+1);
				}
				else
					pos = text.toLowerCase().indexOf(currentName, pos+1);

				if (pos > -1)
				{
					boolean found = true;

					if (pos-1 >= 0)
					{
						if (Character.isLetterOrDigit(text.charAt(pos-1)))
							found = false;
					}
					if (pos + aliasName.length() < text.length())
					{
						if (Character.isLetterOrDigit(text.charAt(pos + aliasName.length())))
							found = false;
					}

					if (found)
					{
						String formalName = ConceptLexiconManager.INSTANCE.getFormalName(aliasName);

						if (!foundList.contains(formalName))
							foundList.add(formalName);

						break;
					}
				}
				else
					break;
			}
		}

		return foundList;
	}

	/**
	 * Starts from the formal names of multi-word aliases found in the text, then scans single
	 * tokens with the same filters as extractAliases. Each token that is an alias adds its formal
	 * name. A token that is not retries with special characters removed, and on success the raw
	 * token is given to the lexicon through addAlias. Returns distinct formal names in discovery
	 * order. The aliasList parameter shadows the field.
	 */
	private static List collectConcepts(String text, List aliasList, int aliasLimit)
	{
		if (text == null)
			return null;

		String sentence = new String(text);

		String token = new String();
		boolean found = false;
		int offset = 0;

		List freqList = new ArrayList();
		List nameList = findFormalNames(text, aliasList);

		String[] checkList = tokenize(sentence);

		for (int i=0; i < checkList.length; i++)
		{
			token = checkList[i];
			token = normalizeToken(token);

			if (token.length() < 1)
				continue;
			if (token.length() < aliasLimit)
				continue;
			if (!StringUtil.hasLetter(token))
				continue;

			offset = 0;

			while (offset < token.length())
			{
				if (!Character.isLetterOrDigit(token.charAt(offset)))
					offset++;
				else
					break;
			}

			if (offset < token.length())
				token = token.substring(offset);

			// Skips tokens whose formal name a multi-word alias or an earlier token has already
			// supplied.
			if (nameList.contains(ConceptLexiconManager.INSTANCE.getFormalName(token)))
				continue;
			if (dictionaryWords.containsKey(token.toLowerCase()))
			{
				if (!token.toUpperCase().equals(token))
					continue;
			}

			String com = token.toLowerCase();
			found = false;

			if (ConceptLexiconManager.INSTANCE.containsAlias(com))
			{
				String baseForm = ConceptLexiconManager.INSTANCE.getFormalName(com);

				if (!nameList.contains(baseForm)){
					nameList.add(baseForm);
				}

				found = true;
			}

			if (!found)
			{
				String removeCom = StringUtil.removeSpecialCharacters(com);

				if (!removeCom.equals(com) && ConceptLexiconManager.INSTANCE.containsAlias(removeCom))
				{
					String baseForm = ConceptLexiconManager.INSTANCE.getFormalName(removeCom);

					if (!nameList.contains(baseForm)){
						nameList.add(baseForm);
					}

					// Changes the shared lexicon as a side effect: the raw token is registered
					// with addAlias together with its formal name.
					ConceptLexiconManager.INSTANCE.addAlias(baseForm, com);
				}
			}
		}

		return nameList;
	}


	/**
	 * Each line, lower-cased and untrimmed, becomes a key mapped to 1. If the file can't be read,
	 * a message is printed and the map holds what was read before the failure, so a missing file
	 * leaves no dictionary words.
	 */
	public final static HashMap readWordSet(String fileName)
	{

		HashMap returnSet = new HashMap();

		try {
			BufferedReader in = null;
			String item = new String();

			in = new BufferedReader(new FileReader(fileName));

			while ((item = in.readLine()) != null) {
				returnSet.put(item.toLowerCase(), new Integer(1));
			}

			in.close();
		}

		catch (Exception e) {
			System.out.println("ExtractInteractionsUtil::readWordsFile - Cannot open file: " + fileName);
		}

		return returnSet;
	}

	public final static List readLines(String fileName)
	{  return readLines(fileName, false);   }

 	/**
 	 * Text from '%' onward is a comment. A line starting with '%' is dropped, a line without '%'
 	 * is kept whole, and "abc % note" gives "abc " with its trailing space. Lower-casing, when
 	 * asked, happens before the comment search. On a read failure the lines read so far are
 	 * returned.
 	 */
 	public final static List readLines(String fileName, boolean lowerCase)
	{
		BufferedReader in = null;
		boolean more = true;
		String item = new String();

		ArrayList returnList = new ArrayList();
		String comment = "%";

		try {
			in = new BufferedReader(new FileReader(fileName));

			while ((item = in.readLine()) != null) {

  				if (lowerCase)  item = item.toLowerCase();
  				comment = new String("%");

				int pos = item.indexOf(comment);

				if (pos > 0)
					returnList.add(item.substring(0, pos));
				else if (pos < 0)
					returnList.add(item);
			}

			in.close();
		}

		catch (Exception e) {
			System.out.println("ExtractInteractionsUtil::readNames - Cannot open file:" + fileName);
		}

		return returnList;
	}




    /**
     * Two passes: the first removes <...> tags, the second decodes the entities in ENTITIES. A '>'
     * outside a tag is dropped, so "a > b" gives "a  b". A second '<' before a '>' flushes the
     * first as plain text: "a < b <i>c" gives "a < b c".
     */
    public final static String stripTagsAndEntities(String buffer)
	{
		StringBuilder sb = new StringBuilder();
		String token = "";
		String startSep = "";
		String endSep = "";
		String sep;

		boolean match = false;
		sep = new String();

		String string = buffer;
		String delimString = "<>";
		String buff = new String();

		StringTokenizer tok = new StringTokenizer(string, delimString, true);

		boolean bracket = false;
		boolean found = false;

		buff = new String();

		while (tok.hasMoreTokens())
		{
			token = tok.nextToken();

			if (token.equals("<"))
			{
				// The earlier '<' never closed, so it and the text after it are kept as plain
				// text.
				if (bracket == true)
					sb.append(buff);

				bracket = true;
		        buff = token;
		    }
			else if (token.equals(">"))
				bracket = false;
			else
			{
				if (bracket == true)
					buff = buff + token;

				// Text inside a tag is normally dropped, but an unclosed tag at the very end keeps
				// its last text token without the '<': "x<y" gives "xy".
				if ((bracket == false) || !tok.hasMoreTokens())
					sb.append(token);
		    }
		}

		sep = "&";
		delimString = sep + "";

		token = "";
		found = false;
		int index = 0;

		String string1 = sb.toString();
		StringTokenizer st = new StringTokenizer(string1, delimString, true);

		sb = new StringBuilder();

		// Each '&' is held back. If the following token starts with a name from ENTITIES, ignoring
		// case, that prefix is replaced and the rest kept; otherwise the '&' is put back. Example:
		// "a&lt;b" gives "a<b". Decoding is one pass, so "&amp;lt;" gives "&lt;".
		while (st.hasMoreTokens())
		{
			token = st.nextToken();

			if (token.equals(sep))
			{
				// Two '&' in a row: the first is output literally, so "&&lt;" gives "&<".
				if (found == true)
					sb.append(startSep);

				startSep = sep;
				found = true;
				continue;
			}

			if (found == true)
			{
				match = false;
				index =0;

				while (ENTITIES[index][0] != null)
				{
					endSep = ENTITIES[index][0];

					if (endSep.length() <= token.length())
					{
						if (ENTITIES[index][0].compareToIgnoreCase(token.substring(0, endSep.length())) == 0)
						{
							sb.append(ENTITIES[index][1] + token.substring(endSep.length()));
							match = true;
							break;
						}
					}

					index = index + 1;
				}

				// The scan stopped on the sentinel row, meaning no entity matched, so the '&' is
				// restored.
				if (ENTITIES[index][0] == null)
					sb.append(startSep + token);

				found = false;
			}
			else
				sb.append(token);
		}

		// A trailing '&' with nothing after it is kept.
		if (found == true)
			sb.append(startSep);

		return sb.toString();
	}

	/**
	 * Splits on : , ; whitespace ( ) [ ] { } / < > " ' and the backquote; periods and hyphens stay
	 * inside tokens. Adjacent delimiters give empty tokens, which callers skip.
	 */
	public final static String[] tokenize(String text)
	{       return(text.split("[:,;\\s()\\[\\]{}/\\<>\"\\'\\`]"));  }

	/**
	 * Works on a lower-cased copy with '.' changed to '-' and "--" collapsed, and returns a slice
	 * of the original token. A token shorter than two characters is returned in that lower-cased
	 * form, so "A" gives "a".
	 */
	private static String normalizeToken(String token)
	{
		String suffix = new String();
		int offset=0;

		String token2 = new String(token.toLowerCase());
		String token3 = StringUtil.replaceString(token2, ".", "-");
		token3 = StringUtil.replaceString(token3, "--", "-");

		if (token3.length() < 2)
			return(token3);

        String root = new String();
		offset = token3.lastIndexOf('-');

		// A hyphen inside the token: "ifn-gamma" is kept whole because of its Greek-letter tail,
		// and "mmp-9" is kept because "9" is not a dictionary word. A tail that is a dictionary
		// word is cut off, leaving the part before the hyphen.
		if ((offset > 0) && (offset < (token3.length()-1)))
		{
			String tail = token3.substring(offset+1);

			if ((tail.indexOf("alpha") >=0) || (tail.indexOf("beta") >= 0) || (tail.indexOf("gamma") >= 0) || (tail.indexOf("delta") >= 0) || (tail.indexOf("epsilon") >= 0) || (tail.indexOf("zeta") >= 0) || (tail.indexOf("kappa") >= 0))
				return(token);

		    if (!dictionaryWords.containsKey(tail))
		        return(token);

			root = token.substring(0, offset);
			return(root);
		}
		else if (offset == 0)
		{
		    token = token.substring(1);
		    return(token);
		}
		else if (offset == token3.length()-1)
		{
			// A trailing separator, usually a sentence's final period: "STAT1." becomes "stat1-"
			// in the copy, and stripping trailing non-alphanumerics returns "STAT1".
			while (offset >= 0)
			{
				if (Character.isLetterOrDigit(token3.charAt(offset)))
					break;

				offset--;
			}

			root = token.substring(0, offset+1);
			return(root);
		}

		return(token);
	}

	/**
	 * Links every unordered pair i < j of the list, so 3 concepts give 3 relations and a single
	 * concept gives an empty list; null or empty input gives null. Missing Concepts are created
	 * and cached in conceptMap, which the caller shares across sentences. Each relation gets its
	 * own SentenceSourceInfo merged from sourceInfo and is joined to each concept's first
	 * INTERACTION role node. If an existing relation on the first node already involves g2, the
	 * new one is merged into it and deleted, and the existing one is returned.
	 */
	public final static List linkConceptsWithSource(List conceptList, SourceInfo sourceInfo, HashMap conceptMap, Network network)
	{
		List relationList = new ArrayList();

		if (conceptList == null)
			return null;
		if (conceptList.size() == 0)
			return null;

        AlfaGlobals factory = AlfaGlobals.NetworkFactory;

		for (int i=0; i < conceptList.size()-1; i++)
		{
			String name1 = (String)conceptList.get(i);

			if (!conceptMap.containsKey(name1))
				conceptMap.put(name1, factory.createConcept(name1));

			for (int j=i+1; j < conceptList.size(); j++)
			{
				String name2 = (String)conceptList.get(j);

				if (!conceptMap.containsKey(name2))
					conceptMap.put(name2, factory.createConcept(name2));

				Concept g1  = (Concept)conceptMap.get(name1);
				Concept g2  = (Concept)conceptMap.get(name2);

				List interactionList = g1.getRoles(RoleSelector.INTERACTION);
				Node interactionNode1 = null;

				// Only the first INTERACTION role of a concept is used as its node in the network.
				if ((interactionList != null) && (interactionList.size() > 0))
				{
					Role r = (Role)interactionList.get(0);
					interactionNode1 = r.getNode(network);
				}

				interactionList = g2.getRoles(RoleSelector.INTERACTION);
				Node interactionNode2 = null;

				if ((interactionList != null) && (interactionList.size() > 0))
				{
					Role r = (Role)interactionList.get(0);
					interactionNode2 = r.getNode(network);
				}

				Relation interaction = factory.createRelation(g1, g2, RoleSelector.CONCEPT, RoleSelector.CONCEPT, network);
				SourceInfo textInfo = new SentenceSourceInfo();
				textInfo.merge(sourceInfo);
				interaction.putTransientProp("TextSourceInfo", textInfo, false);

				Relation iNode = null;

				if ((interactionNode1 != null) && (interactionNode2 != null))
				{
					interactionList = interactionNode1.getRoles(RoleSelector.INTERACTION);

					if (interactionList != null)
					{
						// The loop does not stop at a hit, so the last matching relation is the
						// one reused.
						for (int r=0; r < interactionList.size(); r++)
						{
							Role role = (Role)interactionList.get(r);
							Relation interactionRelation = role.getRelation();
							if (interactionRelation.hasRoleForConcept(g2))
            	    			iNode = interactionRelation;
						}
			    	}
				}

				if (interactionNode1 != null)
			    {
			        network.join(interactionNode1, interaction.findRole(g1, RoleSelector.CONCEPT).getNode(network));
			    }

				if (interactionNode2 != null)
                {
			        network.join(interactionNode2, interaction.findRole(g2, RoleSelector.CONCEPT).getNode(network));
		        }

				if (iNode != null)
				{
					// If merging or deleting throws, the message is printed and the new relation
					// stays in the result.
					try{
						iNode.mergeBasicInfo(interaction);
						interaction.delete(network, false);
					    interaction = iNode;
					}catch(Exception ex){
						System.out.println("Exception:" + ex);
					}
				}

				relationList.add(interaction);
			}
		}

		return(relationList);
	}

	/**
	 * Same pairing and merging as linkConceptsWithSource, but each relation's source records the
	 * sentence under sentenceKey together with the PubEntry. The sentence is marked up once, and
	 * that text is shared by every pair from it.
	 */
	public final static List linkConceptsWithPubEntry(List conceptList, String sentence, String sentenceKey, PubEntry entry, HashMap conceptMap, Network network)
	{
		List relationList = new ArrayList();

		if (conceptList == null)
			return null;
		if (conceptList.size() == 0)
			return null;

        AlfaGlobals factory = AlfaGlobals.NetworkFactory;

        // conceptList holds formal names; findAliasMatches expands them into aliases of at least
        // the given length that appear in the sentence, and markupConcepts bolds them.
        List aliasList = findAliasMatches(sentence,  conceptList, 3);
		String markupSentence = markupConcepts(sentence, aliasList);

		for (int i=0; i < conceptList.size()-1; i++)
		{
			String name1 = (String)conceptList.get(i);

			if (!conceptMap.containsKey(name1))
				conceptMap.put(name1, factory.createConcept(name1));

			for (int j=i+1; j < conceptList.size(); j++)
			{
				String name2 = (String)conceptList.get(j);

				if (!conceptMap.containsKey(name2))
					conceptMap.put(name2, factory.createConcept(name2));

				Concept g1  = (Concept)conceptMap.get(name1);
				Concept g2  = (Concept)conceptMap.get(name2);

				List interactionList = g1.getRoles(RoleSelector.INTERACTION);
				Node interactionNode1 = null;

				if ((interactionList != null) && (interactionList.size() > 0))
				{
					Role r = (Role)interactionList.get(0);
					interactionNode1 = r.getNode(network);
				}

				interactionList = g2.getRoles(RoleSelector.INTERACTION);
				Node interactionNode2 = null;

				if ((interactionList != null) && (interactionList.size() > 0))
				{
					Role r = (Role)interactionList.get(0);
					interactionNode2 = r.getNode(network);
				}

				Relation interaction = factory.createRelation(g1, g2, RoleSelector.CONCEPT, RoleSelector.CONCEPT, network);

				SourceInfo textInfo = new SentenceSourceInfo();

				textInfo.addSentence(sentenceKey, markupSentence);
				textInfo.setPubEntry(sentenceKey, entry);

				interaction.putTransientProp("TextSourceInfo", textInfo, false);

				Relation iNode = null;

				if ((interactionNode1 != null) && (interactionNode2 != null))
				{
					interactionList = interactionNode1.getRoles(RoleSelector.INTERACTION);

					if (interactionList != null)
					{
						for (int r=0; r < interactionList.size(); r++)
						{
							Role role = (Role)interactionList.get(r);
							Relation interactionRelation = role.getRelation();
							if (interactionRelation.hasRoleForConcept(g2))
            	    			iNode = interactionRelation;
						}
			    	}
				}

				if (interactionNode1 != null)
			    {
			        network.join(interactionNode1, interaction.findRole(g1, RoleSelector.CONCEPT).getNode(network));
			    }

				if (interactionNode2 != null)
                {
			        network.join(interactionNode2, interaction.findRole(g2, RoleSelector.CONCEPT).getNode(network));
		        }

				if (iNode != null)
				{
					try{
						iNode.mergeBasicInfo(interaction);
						interaction.delete(network, false);
					    interaction = iNode;
					}catch(Exception ex){
						System.out.println("Exception:" + ex);
					}
				}

				relationList.add(interaction);
			}
		}

		return(relationList);
	}

	/**
	 * Same pairing and merging again, but the sentence goes into a SentenceMap stored with putProp
	 * under "TextSourceObject" instead of a transient SentenceSourceInfo.
	 */
	public final static List linkConceptsWithSentenceMap(List conceptList, String sentence, String sentenceKey, HashMap conceptMap, Network network)
	{
		List relationList = new ArrayList();

		if (conceptList == null)
			return null;
		if (conceptList.size() == 0)
			return null;

        AlfaGlobals factory = AlfaGlobals.NetworkFactory;

		for (int i=0; i < conceptList.size()-1; i++)
		{
			String name1 = (String)conceptList.get(i);

			if (!conceptMap.containsKey(name1))
				conceptMap.put(name1, factory.createConcept(name1));

			for (int j=i+1; j < conceptList.size(); j++)
			{
				String name2 = (String)conceptList.get(j);

				if (!conceptMap.containsKey(name2))
					conceptMap.put(name2, factory.createConcept(name2));

				Concept g1  = (Concept)conceptMap.get(name1);
				Concept g2  = (Concept)conceptMap.get(name2);

				List interactionList = g1.getRoles(RoleSelector.INTERACTION);
				Node interactionNode1 = null;

				if ((interactionList != null) && (interactionList.size() > 0))
				{
					Role r = (Role)interactionList.get(0);
					interactionNode1 = r.getNode(network);
				}

				interactionList = g2.getRoles(RoleSelector.INTERACTION);
				Node interactionNode2 = null;

				if ((interactionList != null) && (interactionList.size() > 0))
				{
					Role r = (Role)interactionList.get(0);
					interactionNode2 = r.getNode(network);
				}

				Relation interaction = factory.createRelation(g1, g2, RoleSelector.CONCEPT, RoleSelector.CONCEPT, network);

				SentenceMap textInfo = new SentenceMap();
				textInfo.merge(sentenceKey, sentence);
				interaction.putProp("TextSourceObject", textInfo, false);

				Relation iNode = null;

				if ((interactionNode1 != null) && (interactionNode2 != null))
				{
					interactionList = interactionNode1.getRoles(RoleSelector.INTERACTION);

					if (interactionList != null)
					{
						for (int r=0; r < interactionList.size(); r++)
						{
							Role role = (Role)interactionList.get(r);
							Relation interactionRelation = role.getRelation();
							if (interactionRelation.hasRoleForConcept(g2))
            	    			iNode = interactionRelation;
						}
			    	}
				}

				if (interactionNode1 != null)
			        network.join(interactionNode1, interaction.findRole(g1, RoleSelector.CONCEPT).getNode(network));

				if (interactionNode2 != null)
			        network.join(interactionNode2, interaction.findRole(g2, RoleSelector.CONCEPT).getNode(network));

				if (iNode != null)
				{
					try{
						iNode.mergeBasicInfo(interaction);
						interaction.delete(network, false);
					    interaction = iNode;
					}catch(Exception ex){
						System.out.println("Exception:" + ex);
					}
				}

				relationList.add(interaction);
			}
		}

		return(relationList);
	}


	/**
	 * Puts a space before, and a blank line after, each listed tag in its exact lower- or
	 * upper-case spelling; tags with attributes such as "<p class=x>" are left alone. After tag
	 * stripping, "a<br>b" becomes "a \n\nb", so words don't fuse and the line break can end a
	 * sentence.
	 */
	public final static String normalizeHtmlBreaks(String text)
	{
		String content = new String(text);

		content = StringUtil.replaceString(content, "<br>", " <br>\n\n");
		content = StringUtil.replaceString(content, "<BR>", " <BR>\n\n");

		content = StringUtil.replaceString(content, "<p>", " <p>\n\n");
		content = StringUtil.replaceString(content, "<P>", " <P>\n\n");

		content = StringUtil.replaceString(content, "</td>", " </td>\n\n");
		content = StringUtil.replaceString(content, "</TD>", " </TD>\n\n");

		content = StringUtil.replaceString(content, "</tr>", " </tr>\n\n");
		content = StringUtil.replaceString(content, "</TR>", " </TR>\n\n");

		content = StringUtil.replaceString(content, "<H1>", " <H1> \n\n");
		content = StringUtil.replaceString(content, "<h1>", " <h1>\n\n");

		content = StringUtil.replaceString(content, "<H2>", " <H2>\n\n");
		content = StringUtil.replaceString(content, "<h2>", " <h2>\n\n");

		content = StringUtil.replaceString(content, "<H3>", " <H3>\n\n");
		content = StringUtil.replaceString(content, "<h3>", " <h3>\n\n");

		content = StringUtil.replaceString(content, "<H4>", " <H4>\n\n");
		content = StringUtil.replaceString(content, "<h4>", " <h4>\n\n");

		return content;
	}

    /**
     * Returns the network it filled, creating one when null; a null buffer returns the network
     * unchanged. The returned relation lists are not kept, since the network holds the result. A
     * sentence with exactly one concept passes the size check but yields no relation, because
     * pairing needs two.
     */
    public final static Network extractInteractions(String buffer, String fileName, PubEntry entry, Network network, List names, int minOffset, String checkLevel, boolean htmlFlag, Task task)
	{
		String entryName = new String();
		String year = new String();
		String month = new String();

		if (entry != null){
		entryName = entry.getName();
		month = entry.getMonth();
		year = entry.getYear();}

		if (buffer == null)
			return network;
		if (!initialized)
			initialize();
		if (network == null)
			network = AlfaGlobals.NetworkFactory.createNetwork();

        // Must precede findAliasesIn, which scans the alias list that registerAliases extends.
        if (names != null)
		{
			List namesLower = new ArrayList();

			for (int i=0; i < names.size(); i++)
				namesLower.add(((String)names.get(i)).toLowerCase());

			registerAliases(namesLower);
		}

		if (htmlFlag)
            buffer = stripTagsAndEntities(normalizeHtmlBreaks(buffer));

		// Abort is checked once after HTML cleanup and then only at sentence indexes 0, 50, 100
		// and so on that produced concepts.
		if (task != null && task.isAborted())
    		return network;

    	List nameList = findAliasesIn(buffer);
		List sentenceList = extractSentences(buffer, checkLevel);

		// The same map is passed to every link call, so a concept found in several sentences maps
		// to one Concept.
		HashMap conceptMap = TextSourceUtils.getConceptMap(network);

		for (int i=0; i < sentenceList.size(); i++)
		{
			String currentS = (String)sentenceList.get(i);

			List conceptList = collectConcepts(currentS, nameList, minOffset);

			if ((conceptList != null) && (conceptList.size() >= 1))
			{
		        List relationList = linkConceptsWithPubEntry(conceptList, currentS, fileName, entry, conceptMap, network);

				if ((i%50 == 0) && (task != null) && task.isAborted())
					return network;
			}
		}

		return network;
	}

	/**
	 * Same pipeline as extractInteractions, but relations carry a SentenceMap keyed by fileName
	 * and no PubEntry.
	 */
	public final static Network extractRoles(String buffer, String fileName, Network network, List names, int minOffset, String checkLevel, boolean htmlFlag, Task task)
	{
		if (buffer == null)
			return network;
		if (!initialized)
			initialize();
		if (network == null)
			network = AlfaGlobals.NetworkFactory.createNetwork();

        if (names != null)
		{
			List namesLower = new ArrayList();

			for (int i=0; i < names.size(); i++)
				namesLower.add(((String)names.get(i)).toLowerCase());

			registerAliases(namesLower);
		}

		if (htmlFlag)
            buffer = stripTagsAndEntities(normalizeHtmlBreaks(buffer));

		if (task != null && task.isAborted())
    		return network;

    	List nameList = findAliasesIn(buffer);
		List sentenceList = extractSentences(buffer, checkLevel);

		HashMap conceptMap = TextSourceUtils.getConceptMap(network);

		for (int i=0; i < sentenceList.size(); i++)
		{
			String currentS = (String)sentenceList.get(i);

			List conceptList = collectConcepts(currentS, nameList, minOffset);

			if ((conceptList != null) && (conceptList.size() >= 1))
			{
		        List relationList = linkConceptsWithSentenceMap(conceptList, currentS, fileName, conceptMap, network);

				if ((i%50 == 0) && (task != null) && task.isAborted())
					return network;
			}
		}

		return network;
	}

	/**
	 * Both lexicon managers are initialized from the home URL before initialize(), which reads the
	 * multi-word aliases. The extractRoles run uses the "limited" level, no network and no HTML,
	 * and its result is discarded.
	 */
	public static final void main(String[] args) {
        System.out.println("Running ExtractInteractionsUtil");

    	System.out.println("Testing Sentence MarkUp");
    	String base = MiscUtils.getHome().toExternalForm();

		ConceptLexiconManager.INSTANCE.initialize(base + ConceptLexiconManager.INSTANCE.getRelativeLexiconMapLocation(),
		base, "Homo sapiens");

		InteractionLexiconManager.INSTANCE.initialize(base + InteractionLexiconManager.INSTANCE.getRelativeLexiconMapLocation(),
		base);
		initialize();

    	String sentence = "STAT pathway is affected by LIF. LIF, a potent activator of STAT 3 and a weak activator of STAT 1 in these cells, resulted in some binding to the IFNgamma responsive element in the PPARgamma2 promoter that was mediated by STAT 1. MMP9 promotes MMP1 and MMP2. Mmp9 promotes Mmp2. MMP-1 promotes mmp9 and STAT 1.";
    	extractRoles(sentence, "null", null, null, 3, "limited", false, null);

    	List aliases = new ArrayList();

        aliases.add("mmp9");
		aliases.add("mmp1");
		aliases.add("mmp2");
		aliases.add("soat1");
		aliases.add("stat1");
		aliases.add("stat3");
		aliases.add("lif");
		aliases.add("IFNgamma");
		aliases.add("ppargamma2");

		// These strings are passed as concept names, so findAliasMatches looks up every alias of
		// each and returns the sentence's own spellings for markup.
		List foundAliases = findAliasMatches(sentence, aliases, 3);

		String resultString = markupConcepts(sentence, foundAliases);

		System.out.println(resultString);

		System.out.println("Done");
	}


}
