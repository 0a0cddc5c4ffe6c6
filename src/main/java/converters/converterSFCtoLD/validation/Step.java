package converters.converterSFCtoLD.validation;

import java.util.Vector;

/**
 * La classe Step rappresenta le fasi dell'albero sintattico del diagramma.
 *
 */

public class Step {

    //nome associato allo step
    private String nomeFase;

    //tipo di fase
    private String tipoFase;

    //label associata allo step
    private String label;

    //insieme di azioni
	private Vector<Action> azioni;

    //riga associata allo step
	private int riga;

    //colonna associata allo step
	private int colonna;

    /**
     * Costruttore della classe Step.
     */
	public Step() {
		// 100 is only the initial capacity; the vector starts with size 0. setAzione later
		// replaces it with a shallow clone of the caller's vector.
		azioni = new Vector<Action>(100);
	}

    /**
     * Metodo per settare il nome nell'oggetto Step.
     * @param nome nome da associare allo step.
     */
	public void setNomeFase(String nome){ nomeFase=nome; }

    /**
     * Metodo per settare la fase iniziale.
     */
	public void setTipoFaseIniziale(){ tipoFase="INIZIALE"; }

    /**
     * Metodo per settare la fase singola.
     */
	public void setTipoFase(){ tipoFase="NORMALE"; }

    /**
     * Metodo per settare la fase di Macrofase.
     */
	public void setTipoFaseMacro(){ tipoFase="MACROFASE"; }

    /**
     * Metodo per settare la fase di Macrofase iniziale.
     */
	public void setTipoFaseMacroIniziale(){ tipoFase="MACROFASEINIZIALE"; }

    /**
     * Metodo per settare la fase di Macrofase Finale.
     */
	public void setTipoFaseMacroFinale(){ tipoFase="MACROFASEFINALE"; }

	/* Introduzione Metodi Controlli Relativi all'attuale albero */

    /**Metodo che segnala una possibile fase tarocca.
     */
	public void setTipoFaseTarocca (){ tipoFase="FASETAROCCA"; }

	/**
	 * Metodo che segnala una fase normale che in realta' rappresenta una Macrofase.
	 */
	public void setTipoFaseNormaleMacro (){ tipoFase="FASENORMALEMACRO"; }

	/*Fine controlli relativi all'attuale Albero Sintattico*/

    /**
     * Questo metodo fa un clone di un vector passato in input.
     * @param azioniPassate vector di azioni da clonare.
     */
	public void setAzione(Vector azioniPassate){ azioni=(Vector)azioniPassate.clone(); }

    /**
     * Metodo che legge le azioni da una stringa nella forma "var(tipo);var;...",
     * aggiungendole all'insieme di azioni dello step.
     * @param azioniPassate stringa delle azioni.
     */
	public void setAzioneString(String azioniPassate){
		// azioniPassate must not be null, because equals is called on it. An empty string adds no
		// action. Entries are separated by ';' and each is either var or var(type). For example,
		// "A(N);B;C(S)" yields A/N, B/null and C/S.
		if(!azioniPassate.equals("")) {
			boolean ancora = true;
			while (ancora) {
				int semicolon = azioniPassate.indexOf(";");
				Action azione;

				if (semicolon != -1) {
					String var, tipo;
					int par = azioniPassate.indexOf("(");

					// A '(' counts only when it comes before the current ';'. Otherwise it belongs
					// to a later entry, and this entry has no type.
					if (par != -1 && par < semicolon) {
						var = azioniPassate.substring(0, par);
						// The type ends one character before the ';', dropping the ')'. For
						// "A(N);..." par=1 and semicolon=4, so the type is substring(2,3)="N".
						// Whatever character sits just before the ';' is dropped. If that position
						// lies before par+1, as in "A(;", substring throws
						// StringIndexOutOfBoundsException.
						tipo = azioniPassate.substring(par + 1, semicolon - 1);

						azione = new Action();
						azione.setVar(var);
						azione.setType(tipo);

						azioni.add(azione);

					} else {
						var = azioniPassate.substring(0, semicolon);
						tipo = null;
						azione = new Action();
						azione.setVar(var);
						azione.setType(tipo);
						azioni.add(azione);
					}

					// Moves past the ';'. Consecutive ";;" produce an action with an empty var,
					// and a trailing ";" leaves "" so the loop ends without an extra action.
					azioniPassate = azioniPassate.substring(semicolon + 1); //aggiornamento azioniPassate

				} else {
					int par = azioniPassate.indexOf("(");

					String var, tipo;

					if (par != -1) {

						var = azioniPassate.substring(0, par);
						// For the last entry the type runs to one character before the end,
						// dropping a closing ')'. "C(S)" gives substring(2,3)="S".
						tipo = azioniPassate.substring(par + 1, azioniPassate.length() - 1);

						azione = new Action();
						azione.setVar(var);
						azione.setType(tipo);

						azioni.add(azione);

					} else {
						var = azioniPassate;
						tipo = null;

						azione = new Action();
						azione.setVar(var);
						azione.setType(tipo);

						azioni.add(azione);
					}

					// The last entry consumes the rest of the string, which ends the loop below.
					azioniPassate = "";

				}

				// The loop runs once per entry and stops as soon as nothing is left to parse.
				if (!(azioniPassate.length() > 0)) ancora = false;

			}
		}

	}

    /**
     * Questo metodo setta una riga all'oggetto Step.
     * @param i riga relativa allo step.
     */
	public void setRow(int i){ riga=i; }

    /**
     * Questo metodo setta una colonna all'oggetto Step.
     * @param i colonna relativa allo step.
     */
	public void setColumn(int i){ colonna=i; }

    public void setLabel(String s){label=s;}

    /**
     * Questo metodo ritorna un nome relativo all'oggetto Step.
     * @return nomeFase
     */
	public String getNomeFase(){ return nomeFase; }

    /**
     * Questo metodo ritorna il tipo di fase associato all'oggetto Step.
     * @return tipoFase tipo della fase.
     */
	public String getTipoFase(){ return tipoFase; }

    /**
     * Questo metodo ritorna il vector relativo alle azioni dello step.
     * @return azioni insieme azioni assegnate allo step.
     */
	public Vector getAzioni(){ return azioni; }

    /**
     * Questo metodo ritorna la riga associata al posizionamento dello step.
     * @return riga relativa al posizionamento dello step.
     */
	public int getRow(){ return riga; }

    /**
     * Questo metodo ritorna la colonna relativa all'oggetto Step.
     * @return colonna relativa alla colonna dello step.
     */
	public int getColumn(){ return colonna; }

    public String getLabel(){return label;}

}
